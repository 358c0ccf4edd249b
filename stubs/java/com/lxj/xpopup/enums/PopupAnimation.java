/* Stand-in for XPopup (not served here): animation names; the stand-in shows popups without animation. */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter,
    ScrollAlphaFromRightBottom,
    TranslateAlphaFromTop
}
