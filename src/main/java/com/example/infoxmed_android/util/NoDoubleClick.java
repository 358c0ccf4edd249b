package com.example.infoxmed_android.util;

import android.os.SystemClock;

/**
 * One debounce for all taps: check returns true when the last tap let through was less than the
 * interval ago (ignore this one), else records this tap and returns false.
 */
public class NoDoubleClick {

    private static long lastClickTime = -1;

    public static boolean check(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
