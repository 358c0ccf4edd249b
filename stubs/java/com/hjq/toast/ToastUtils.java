/*
 * Stand-in for the hjq Toast library's ToastUtils (not served by any registry here): the member the
 * app calls, showing the text as a short toast through utilcode's ToastUtils.
 */
package com.hjq.toast;

public class ToastUtils {

    public static void show(CharSequence text) {
        com.blankj.utilcode.util.ToastUtils.showShort(text);
    }
}
