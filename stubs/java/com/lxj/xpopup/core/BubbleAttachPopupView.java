/* Stand-in for XPopup (not served here): an attach popup on a coloured background (no arrow or shadow drawn). */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

public class BubbleAttachPopupView extends AttachPopupView {
    private int bubbleBgColor = Color.WHITE;
    // Kept only: the stand-in draws no shadow or arrow.
    private int bubbleShadowSize;
    private int bubbleShadowColor;
    private int arrowWidth;
    private int arrowHeight;
    private int arrowRadius;

    public BubbleAttachPopupView(@NonNull Context context) {
        super(context);
    }

    public void setBubbleBgColor(int color) {
        bubbleBgColor = color;
    }

    public void setBubbleShadowSize(int size) {
        bubbleShadowSize = size;
    }

    public void setBubbleShadowColor(int color) {
        bubbleShadowColor = color;
    }

    public void setArrowWidth(int width) {
        arrowWidth = width;
    }

    public void setArrowHeight(int height) {
        arrowHeight = height;
    }

    public void setArrowRadius(int radius) {
        arrowRadius = radius;
    }

    @Override
    void place(LayoutParams lp) {
        super.place(lp);
        getChildAt(0).setBackgroundColor(bubbleBgColor);
    }
}
