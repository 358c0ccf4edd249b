/* Stand-in for XPopup (not served here): the options an XPopup.Builder sets on a popup. */
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    // Used by BasePopupView.show() and the placing of the popups.
    public boolean hasShadowBg = true;
    public boolean dismissOnTouchOutside = true;
    public boolean isClickThrough;
    public boolean isCenterHorizontal;
    public View atView;
    public int offsetX;
    public int offsetY;
    public PopupPosition popupPosition;
    // Only kept: the stand-in has no animation, drag, blur, status bar or back-press handling.
    public boolean dismissOnBackPressed = true;
    public PopupAnimation popupAnimation;
    public int animationDuration;
    public boolean enableDrag;
    public boolean hasBlurBg;
    public boolean isCoverSoftInput;
    public boolean isDestroyOnDismiss;
    public boolean isLightStatusBar;
    public boolean isViewMode;
}
