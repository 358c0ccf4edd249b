/* Stand-in for XPopup (not served here): a popup centred over the activity. */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    void place(LayoutParams lp) {
        lp.gravity = Gravity.CENTER;
    }
}
