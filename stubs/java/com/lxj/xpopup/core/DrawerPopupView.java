/* Stand-in for XPopup (not served here): a drawer along the left edge of the activity, full height. */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

public class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(@NonNull Context context) {
        super(context);
    }

    /** The inflated layout of the drawer (after the first show). */
    public View getPopupImplView() {
        return getChildAt(0);
    }

    @Override
    void place(LayoutParams lp) {
        lp.gravity = Gravity.START;
        lp.height = LayoutParams.MATCH_PARENT;
    }
}
