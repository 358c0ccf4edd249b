/* Stand-in for XPopup (not served here): a popup at the top of the activity, moved by the builder's offsets. */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

public class PositionPopupView extends BasePopupView {

    public PositionPopupView(@NonNull Context context) {
        super(context);
    }

    /** At the top: left, or centred when isCenterHorizontal. */
    @Override
    void place(LayoutParams lp) {
        lp.gravity = Gravity.TOP | (popupInfo.isCenterHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
    }
}
