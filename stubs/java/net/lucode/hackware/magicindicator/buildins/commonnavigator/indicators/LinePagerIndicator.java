/* Stand-in for MagicIndicator (not served here): a rounded line under the selected title that follows swipes. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line is setLineWidth wide; in any other mode it is as wide as the title. */
    public static final int MODE_EXACTLY = 2;

    private int mMode;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Integer[] mColors;
    private List<Rect> mPositions = new ArrayList<>();
    private int mPosition;
    private float mPositionOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    /** Shapes the line's move from one title to the next during a swipe. */
    public void setStartInterpolator(Interpolator interpolator) {
        mStartInterpolator = interpolator;
    }

    /** One colour per page, repeating. */
    public void setColors(Integer... colors) {
        mColors = colors;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> positions) {
        mPositions = positions;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mPositionOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositions.isEmpty() || mColors == null || mColors.length == 0) {
            return;
        }
        int last = mPositions.size() - 1;
        Rect from = mPositions.get(Math.min(mPosition, last));
        Rect to = mPositions.get(Math.min(mPosition + 1, last));
        float fromHalf = (mMode == MODE_EXACTLY ? mLineWidth : from.width()) / 2;
        float toHalf = (mMode == MODE_EXACTLY ? mLineWidth : to.width()) / 2;
        // Moves from under the title at mPosition to under the next one as the swipe goes on.
        float progress = mStartInterpolator.getInterpolation(mPositionOffset);
        float center = from.exactCenterX() + (to.exactCenterX() - from.exactCenterX()) * progress;
        float half = fromHalf + (toHalf - fromHalf) * progress;
        mLineRect.set(center - half, getHeight() - mLineHeight, center + half, getHeight());
        mPaint.setColor(mColors[mPosition % mColors.length]);
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }
}
