package com.example.infoxmed_android.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.infoxmed_android.base.BaseWebViewActivity;

/**
 * Opens the screen a link names: a web page (http or https) in BaseWebViewActivity.
 */
public class JumpUtil {

    public static void mNewJump(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            IntentUtils.getIntents().Intent(context, BaseWebViewActivity.class, bundle);
        }
    }
}
