/*
 * Reads the sign-in state from stored preferences, and device details from Build, Settings and the
 * PackageManager. Every method is a stateless static read.
 */
package com.example.infoxmed_android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.yf.module_base.util.sp.SpzUtils;

/**
 * Login state and device info.
 */
public class SystemUtil {

    /** Signed in when a session token is stored. */
    public static boolean isLogin() {
        // A missing token and an empty token both count as signed out.
        return !TextUtils.isEmpty(SpzUtils.getString("token"));
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUUID(Context context) {
        // ANDROID_ID is a per-device id. On Android 8.0 and later it also differs per app signing
        // key and per user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package; if it fails, an empty string is returned,
            // not null.
            return "";
        }
    }
}
