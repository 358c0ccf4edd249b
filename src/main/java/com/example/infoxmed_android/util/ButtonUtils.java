package com.example.infoxmed_android.util;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Debounce per view id.
 */
public class ButtonUtils {
    private static final long INTERVAL = 1000;
    private static final SparseArray<Long> lastClicks = new SparseArray<>();

    /** True when the same view was tapped less than a second ago: ignore this tap. */
    public static boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(viewId);
        lastClicks.put(viewId, now);
        return last != null && now - last >= 0 && now - last < INTERVAL;
    }
}
