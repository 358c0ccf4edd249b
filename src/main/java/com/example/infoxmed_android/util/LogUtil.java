package com.example.infoxmed_android.util;

import android.util.Log;

/**
 * Logging.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
