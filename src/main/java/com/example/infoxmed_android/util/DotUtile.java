package com.example.infoxmed_android.util;

import android.content.Context;

import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking: posts a user-action code to the server, fire and forget.
 */
public class DotUtile {

    public static void addUserUA(Context context, String code) {
        addUserUA(context, code, "");
    }

    /** Counts a view of an item (type "1" = a document) by a user, fire and forget. */
    public static void requestRetrofit(String type, int itemId, String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("itemId", itemId);
        map.put("userId", userId);
        OkHttpUtils.build().postAsync(Urls.BASEURL + "home/addDocumentClick", map).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String result) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /** extra: what the action was about, such as a banner id. */
    public static void addUserUA(Context context, String code, String extra) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("extra", extra);
        map.put("device", SystemUtil.getDeviceBrand() + " " + SystemUtil.getSystemModel());
        OkHttpUtils.build().postAsync(Urls.BASEURL + "system/addUserUA", map).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String result) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
