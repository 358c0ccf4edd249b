/* Stand-in for Toaster's old ToastUtils (com.hjq.toast, not served here): shows a short toast through utilcode's ToastUtils. */
package com.hjq.toast;

public final class ToastUtils {

    public static void show(CharSequence text) {
        com.blankj.utilcode.util.ToastUtils.showShort(text);
    }
}
