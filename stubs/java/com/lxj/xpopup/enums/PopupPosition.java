/* Stand-in for XPopup (not served here): where a popup is placed. */
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Bottom
}
