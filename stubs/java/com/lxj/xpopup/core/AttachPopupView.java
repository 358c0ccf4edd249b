/* Stand-in for XPopup (not served here): a popup placed below the builder's atView. */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

public class AttachPopupView extends BasePopupView {

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    /** Below the atView (at the top without one): left-aligned with it, or centred when isCenterHorizontal. */
    @Override
    void place(LayoutParams lp) {
        lp.gravity = Gravity.TOP | (popupInfo.isCenterHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
        View atView = popupInfo.atView;
        if (atView != null) {
            int[] at = new int[2];
            int[] root = new int[2];
            atView.getLocationInWindow(at);
            getActivity().findViewById(android.R.id.content).getLocationInWindow(root);
            lp.leftMargin = popupInfo.isCenterHorizontal ? 0 : at[0] - root[0];
            lp.topMargin = at[1] - root[1] + atView.getHeight();
        }
    }
}
