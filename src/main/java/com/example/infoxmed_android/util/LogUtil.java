package com.example.infoxmed_android.util;

import android.util.Log;

/**
 * Logging; d_subsection writes a long message in pieces, as logcat cuts long lines.
 */
public class LogUtil {
    private static final int PIECE = 3000;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d_subsection(String tag, String msg) {
        for (int i = 0; i < msg.length(); i += PIECE) {
            Log.d(tag, msg.substring(i, Math.min(msg.length(), i + PIECE)));
        }
    }
}
