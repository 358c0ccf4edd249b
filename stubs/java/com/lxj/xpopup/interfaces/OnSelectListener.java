/* Stand-in for XPopup (not served here): a tap on an item of an attach list. */
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
