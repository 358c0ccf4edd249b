/*
 * Draws a gray timeline beside list rows. For each visible child tagged with a TestBean, it draws
 * a vertical line over the row's full height and a dot at the row's middle, just right of the
 * row's tvCode text. Because onDraw paints before the children, rows draw over the line. Each pass
 * also writes the bean's title into tvCode.
 */
package com.example.infoxmed_android.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.TestBean;

public class ChapterDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint;            // 画线/点
    private final int circleRadius;       // 圆点半径
    private final int lineWidth;          // 线宽
    private final int offsetStart;        // 相对TextView右侧的偏移

    public ChapterDecoration(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY); // 统一灰色
        // Sizes are fixed in pixels at construction from the context's density.
        lineWidth = dpToPx(context, 2);
        // The paint keeps its default fill style, so drawCircle gives a solid dot while drawLine
        // uses this stroke width.
        paint.setStrokeWidth(lineWidth);
        circleRadius = dpToPx(context, 4);
        offsetStart = dpToPx(context, 24);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Only attached children are visited, so rows scrolled off screen draw nothing.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            Object tag = child.getTag();
            // Rows whose tag is not a TestBean, or that lack tvCode, are left without a line.
            if (tag instanceof TestBean) {
                TestBean bean = (TestBean) tag;
                TextView tvCode = child.findViewById(R.id.tvCode);

                if (tvCode != null) {
                    tvCode.setText(bean.title);
                    // The text's bounds in the list's coordinates, which the canvas uses.
                    Rect textRect = new Rect(0, 0, tvCode.getWidth(), tvCode.getHeight());
                    parent.offsetDescendantRectToMyCoords(tvCode, textRect);
                    // Half the gap between the row's left edge and the text, both in list
                    // coordinates. For example, row left 0, text left 40 and text right 200 give
                    // distance 20 and centerX 220.
                    int distance = (textRect.left - child.getLeft()) / 2;
                    // 1. 以 TextView 的右侧为参考
                    int textEndX = textRect.right;
                    // 2. 让圆心在这个基础上再偏移 distance
                    int centerX = textEndX + distance;
                    // 3. Item 在屏幕上的上下坐标
                    int itemTop = child.getTop();
                    // Spanning each row from top to bottom makes the lines of adjacent rows meet
                    // as one continuous line.
                    int itemBottom = child.getBottom();
                    int centerY = (itemTop + itemBottom) / 2;
                    // 竖线：按 item 的整体高度画
                    c.drawLine(centerX, itemTop, centerX, itemBottom, paint);
                    // 统一画圆
                    c.drawCircle(centerX, centerY, circleRadius, paint);
                }
            }
        }
    }


    private int dpToPx(Context context, int dp) {
        // Adds 0.5 before truncating in order to round; for example, 2 dp at density 2.75 is 5.5 +
        // 0.5 = 6 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
