/*
 * Draws the 26 letters A to Z and # in grey, 11sp, in one column. Each character is centred across
 * the width and gets an equal slice of the view's height.
 */
package com.example.infoxmed_android.weight.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A letter index: A to Z and # drawn top to bottom, evenly spaced over the view's height.
 */
public class SideBar extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        // 11sp is converted to pixels with scaledDensity, so the letters grow with the user's
        // font-size setting as well as with screen density.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each of the 27 characters gets the same slice. For example, a 540px-tall view gives
        // cells 20px high.
        float cell = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            // The baseline sits 70% of the way down each cell, so row 0 is at 14px with 20px
            // cells, and the glyph body lands near the cell's middle. x is the midpoint because
            // the paint is centre-aligned.
            canvas.drawText(String.valueOf(LETTERS.charAt(i)), getWidth() / 2f, cell * (i + 0.7f), paint);
        }
    }
}
