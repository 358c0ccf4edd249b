/*
 * Draws a vertical connector between each pair of neighbouring attached rows of a RecyclerView,
 * beneath the items. For each pair it finds both rows' line container and marker. The line runs
 * from the bottom of the upper marker to the top of the lower marker, at the horizontal centre of
 * the upper row's container. A pair missing any of those views is skipped, which breaks the line
 * there. No offsets are reserved, so the line only shows in space the rows' own layouts leave
 * clear.
 */
package com.example.infoxmed_android.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical timeline through a list's rows: a line of lineWidthDp in lineColorRes runs down the
 * middle of each row's lineContainerId view, from below the row's marker (the dotViewId view, or
 * the doneViewId view when that one shows) to the top of the next row's marker.
 */
public class TimelineDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotViewId;
    private final int doneViewId;
    private final int lineContainerId;

    public TimelineDecoration(Context context, int lineWidthDp, @ColorRes int lineColorRes,
                              @IdRes int dotViewId, @IdRes int doneViewId, @IdRes int lineContainerId) {
        this.dotViewId = dotViewId;
        this.doneViewId = doneViewId;
        this.lineContainerId = lineContainerId;
        paint.setColor(ContextCompat.getColor(context, lineColorRes));
        // dp are turned into pixels by the screen density: 2dp at density 3 gives a 6px stroke.
        paint.setStrokeWidth(lineWidthDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Stops one short of the child count because each step pairs a row with the next, so with
        // 0 or 1 attached rows nothing is drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View row = parent.getChildAt(i);
            View next = parent.getChildAt(i + 1);
            View container = row.findViewById(lineContainerId);
            View nextContainer = next.findViewById(lineContainerId);
            View marker = marker(row);
            View nextMarker = marker(next);
            if (container == null || nextContainer == null || marker == null || nextMarker == null) {
                continue;
            }
            // getLeft and getTop are relative to the immediate parent, so these sums are right
            // only when the container is a direct child of the row and the marker a direct child
            // of the container. Example: row top 100, container top 8 and marker bottom 20 give
            // top 128; next row top 200, container top 8 and marker top 4 give bottom 212.
            float x = row.getLeft() + container.getLeft() + container.getWidth() / 2f;
            float top = row.getTop() + container.getTop() + marker.getBottom();
            float bottom = next.getTop() + nextContainer.getTop() + nextMarker.getTop();
            canvas.drawLine(x, top, x, bottom, paint);
        }
    }

    /**
     * Prefers the done view only while it is VISIBLE; when it is INVISIBLE, GONE or absent, the
     * dot view is the marker, and null is returned if that is absent too.
     */
    private View marker(View row) {
        View done = row.findViewById(doneViewId);
        return done != null && done.getVisibility() == View.VISIBLE ? done : row.findViewById(dotViewId);
    }
}
