/*
 * Draws a fixed open arc and spins the whole view with a ROTATION animator, so the arc itself
 * never changes between frames. startAnimation creates the animator lazily and can be called again
 * safely; stopAnimation cancels it and returns the view to its upright angle.
 */
package com.example.infoxmed_android.weight.loading;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * A spinning loader: a three-quarter arc that turns once a second while started.
 */
public class RotatingArcView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ObjectAnimator animator;

    public RotatingArcView(Context context) {
        this(context, null);
    }

    public RotatingArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#4B639F"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is one eighth of the shorter side, with at least 2px: a 48x48 view gets 6px,
        // and an 8x8 view gets 2px.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 8f);
        paint.setStrokeWidth(stroke);
        // The stroke is centred on the oval's edge, so insetting the oval by the stroke keeps the
        // whole line inside the view.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Starts at 0° (the 3 o'clock position) and sweeps 270° clockwise, leaving a quarter gap.
        // useCenter false draws an open arc with no wedge.
        canvas.drawArc(bounds, 0, 270, false, paint);
    }

    public void startAnimation() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        // The guard stops a repeated call from restarting the turn from 0°.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        // Cancelling leaves the view at whatever angle it reached, so the rotation is reset to
        // keep the arc upright.
        setRotation(0f);
    }
}
