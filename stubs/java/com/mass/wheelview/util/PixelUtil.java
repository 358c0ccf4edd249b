/*
 * Stand-in for the wheelview library's PixelUtil (not served by any registry here):
 * the dp-to-pixel conversion the app calls, from the display's density.
 */
package com.mass.wheelview.util;

import android.content.Context;

public class PixelUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
