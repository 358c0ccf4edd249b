package com.example.infoxmed_android.util;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/**
 * Tints the status bar.
 */
public class StatusBarUtil {

    /** Sets the status bar to the colour of the resource colorRes. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
