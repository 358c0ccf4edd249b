/*
 * Shows the given text as a short Android toast on the given context.
 */
package com.example.infoxmed_android.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showImageToas(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
