/*
 * Turns a pushed JSON payload into a system notification that opens
 * AiAttentionLeadingDynamicActivity. A lazily created singleton is used. handleMessage parses the
 * payload and drops every type except "11". For type "11" it makes sure the notification channel
 * exists, then posts the notification under a fixed id.
 */
package com.example.infoxmed_android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.chat.AiAttentionLeadingDynamicActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a push payload {type, message, title} into a notification; type "11" (关注前沿动态)
 * opens the followed journals and keyword searches.
 */
public class PushMessageManager {

    private static final String CHANNEL_ID = "push";
    private static PushMessageManager instance;

    /**
     * The method is synchronized, so two threads asking at the same moment still get a single
     * instance.
     */
    public static synchronized PushMessageManager getInstance() {
        if (instance == null) {
            instance = new PushMessageManager();
        }
        return instance;
    }

    public void handleMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            // optString gives "" when "type" is missing, so a payload with no type also returns
            // here without notifying.
            if (!"11".equals(message.optString("type"))) {
                return;
            }
            Context context = Utils.getApp();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Calling this on every message is harmless, because an existing channel with the same
            // id is kept. The NotificationChannel class needs Android 8.0 (API 26) or later.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息推送", NotificationManager.IMPORTANCE_DEFAULT));
            // The context is the Application, not an Activity, so FLAG_ACTIVITY_NEW_TASK is
            // required to start the screen.
            Intent intent = new Intent(context, AiAttentionLeadingDynamicActivity.class)
                    .putExtra("functionId", 10005).putExtra("title", message.optString("title"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Notification notification = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon_back)
                    .setContentTitle(message.optString("title"))
                    .setContentText(message.optString("message"))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 11, intent, PendingIntent.FLAG_IMMUTABLE))
                    .build();
            // The fixed id 11 makes each new push replace the previous notification instead of
            // adding another.
            manager.notify(11, notification);
        } catch (JSONException e) {
            // Malformed JSON is only logged, and no notification is shown.
            e.printStackTrace();
        }
    }
}
