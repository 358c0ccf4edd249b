package com.yf.module_base.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The persisted session: token, user id and flags, in the app's SharedPreferences.
 */
public class SpzUtils {

    private static final String USER_ID = "userId";

    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("spz", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** The signed-in user's numeric id as text; empty when signed out. */
    public static String getUserID() {
        return getString(USER_ID);
    }

    public static String getStringsUserId() {
        return getUserID();
    }

    /** The user id as a number; 0 when signed out. */
    public static int getSafeUserId() {
        try {
            return Integer.parseInt(getUserID());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
