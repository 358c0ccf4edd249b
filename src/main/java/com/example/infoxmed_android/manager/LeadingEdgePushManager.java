/*
 * Fires at most one "关注前沿动态" push per calendar day. If SharedPreferences already hold today's date
 * together with the done flag, nothing happens. Otherwise the server's new-count request runs, and
 * only a positive count triggers the push and records today. A zero count, an unusable result or a
 * network error records nothing, so the next call on the same day queries again.
 */
package com.example.infoxmed_android.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.infoxmed_android.bean.SuccesBean;
import com.example.infoxmed_android.callback.NetworkCallback;
import com.example.infoxmed_android.net.OkHttpUtil;
import com.example.infoxmed_android.service.PushMessageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 管理“关注前沿动态”每日推送机制。
 */
public class LeadingEdgePushManager {
    private static final String PREF_NAME = "leadingEdge_push_pref";
    private static final String KEY_LAST_PUSH_DATE = "last_leadingEdge_push_date";
    private static final String KEY_PUSH_DONE = "push_done";

    /**
     * 检查今天是否需要全局推送一次。
     */
    public static void checkAndPush(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String today = getTodayString();
        String lastPushDate = prefs.getString(KEY_LAST_PUSH_DATE, "");
        boolean alreadyPushedToday = prefs.getBoolean(KEY_PUSH_DONE, false);

        // The check is skipped only when both the stored date is today and the done flag is set.
        if (today.equals(lastPushDate) && alreadyPushedToday) return;

        OkHttpUtil.getMySubtoDocumentJournalNewCount(new NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                SuccesBean bean = (result instanceof SuccesBean) ? (SuccesBean) result : null;
                // A result that is not a SuccesBean, or data that is not a Number, counts as 0 and
                // sends no push. Numeric data of 3.0 becomes 3.
                int count = (bean != null && bean.getData() instanceof Number)
                        ? ((Number) bean.getData()).intValue() : 0;

                if (count > 0) {
                    doGlobalPush(context);
                    // Today is recorded after doGlobalPush returns, even when that method caught
                    // and printed an exception.
                    prefs.edit()
                            .putString(KEY_LAST_PUSH_DATE, today)
                            .putBoolean(KEY_PUSH_DONE, true)
                            .apply();
                }
            }

            @Override
            public void onError(Exception error) {
            }
        });
    }

    private static String getTodayString() {
        // Uses the device's default time zone, so the "day" rolls over at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * 执行全局推送，模拟“关注前沿动态”消息。
     */
    private static void doGlobalPush(Context context) {
        // Any exception from building the JSON or from handleMessage is printed and swallowed, so
        // no error reaches the network callback.
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "11");
            msg.put("message", "");
            msg.put("title", "关注前沿动态");
            PushMessageManager.getInstance().handleMessage(msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
