/*
 * Reserves gaps around a RecyclerView's items and paints them in one colour. getItemOffsets sets
 * each item's gap from its adapter position and the item count. onDraw then fills the strip
 * between each child's own edge and its decorated edge. That strip includes insets from any other
 * decoration on the same list, so those get painted too. Both methods branch on the same
 * orientation, so a vertical list gets gaps above and below items and any other value gets gaps
 * left and right.
 */
package com.example.infoxmed_android.weight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of sizePx in one colour between rows (orientation 1 = vertical) or columns; withEdges
 * also puts a gap before the first and after the last.
 */
public class ItemDecorationPowerful extends RecyclerView.ItemDecoration {

    /**
     * Compared only with RecyclerView.VERTICAL; every other value is treated as horizontal.
     */
    private final int orientation;
    private final int size;
    private final boolean withEdges;
    private final Paint paint = new Paint();

    public ItemDecorationPowerful(int orientation, int color, int sizePx) {
        this(orientation, color, sizePx, false);
    }

    public ItemDecorationPowerful(int orientation, int color, int sizePx, boolean withEdges) {
        this.orientation = orientation;
        this.size = sizePx;
        this.withEdges = withEdges;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 3 items and withEdges false, positions 0 and 1 get a trailing gap and position 2
        // gets none. With withEdges true, position 0 also gets a leading gap and position 2 keeps
        // its trailing one. A view with no adapter position (-1) gets only the trailing gap while
        // the list is not empty.
        int before = position == 0 && withEdges ? size : 0;
        int after = position < state.getItemCount() - 1 || withEdges ? size : 0;
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Each painted rect is exactly the decoration inset on that side, so an item whose offset
        // is 0 gives an empty rect and nothing shows.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                c.drawRect(child.getLeft(), lm.getDecoratedTop(child), child.getRight(), child.getTop(), paint);
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), lm.getDecoratedBottom(child), paint);
            } else {
                c.drawRect(lm.getDecoratedLeft(child), child.getTop(), child.getLeft(), child.getBottom(), paint);
                c.drawRect(child.getRight(), child.getTop(), lm.getDecoratedRight(child), child.getBottom(), paint);
            }
        }
    }
}
