/*
 * Draws an ImageSpan's drawable so that its vertical centre lines up with the centre of the text's
 * font box around the baseline y.
 */
package com.example.infoxmed_android.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An inline icon centred vertically on its text line.
 */
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable drawable, Context context) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // (descent + ascent) / 2 is the text centre measured from the baseline; ascent is
        // negative. For example, with ascent -30 and descent 8 that gives -11. With a drawable 20
        // high, its top goes to y - 21, so its middle sits at y - 11.
        int transY = y + (metrics.descent + metrics.ascent) / 2 - drawable.getBounds().bottom / 2;
        // save and restore keep the translate from shifting whatever is drawn next on the shared
        // canvas.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
