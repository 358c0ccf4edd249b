package com.example.infoxmed_android.net;

import com.example.infoxmed_android.bean.ChartBean;
import com.example.infoxmed_android.bean.SuccesBean;
import com.example.infoxmed_android.bean.college.SuggesTionBean;
import com.example.infoxmed_android.callback.NetworkCallback;
import com.google.gson.Gson;
import com.yf.module_data.home.ai.ChartMessageBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The named server calls: each posts to Urls.BASEURL + its path and answers on the main thread.
 */
public class OkHttpUtil {

    /** The banner list of one place (1 = college) as its JSON text. */
    public static void getBanner(int type, NetworkCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        OkHttpUtils.build().postAsync(Urls.BASEURL + "system/getBannerList", map).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String result) {
                if (result == null) {
                    callback.onError(new Exception("no answer"));
                } else {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public static void addLike(int itemId, int category, NetworkCallback callback) {
        like("system/addLike", itemId, category, callback);
    }

    public static void removeLike(int itemId, int category, NetworkCallback callback) {
        like("system/removeLike", itemId, category, callback);
    }

    private static void like(String path, int itemId, int category, NetworkCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("itemId", itemId);
        map.put("category", category);
        post(path, map, callback);
    }

    /** Stores a creation shared to WeChat; SuccesBean.data is its new id. */
    public static void shareWxSave(String type, String content, NetworkCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("content", content);
        post("infoxmed20/forums/app/shareWxSave", map, callback);
    }

    /** Asks the server to stop the streamed reply of this link; its stream then ends. */
    public static void stopSseReply(String linkId, NetworkCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("linkId", linkId);
        post("infoxmed20/stopSseReply", map, callback);
    }

    /** The search words starting with query, as a SuggesTionBean. */
    public static void getUserSearchWords(String query, NetworkCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("query", query);
        post("system/getUserSearchWords", map, SuggesTionBean.class, callback);
    }

    /** Likes ("1") or dislikes ("0", with a reason and text) a workflow reply. */
    public static void dialogueTread(ChartMessageBean msg, String reason, String inputText, String type, NetworkCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", msg.getMessageId());
        map.put("linkId", msg.getLinkId());
        map.put("reason", reason);
        map.put("content", inputText);
        map.put("type", type);
        post("infoxmed20/dialogueTread", map, callback);
    }

    /** Takes back the like or dislike of a workflow reply. */
    public static void cancelDialogueTread(ChartMessageBean msg, NetworkCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", msg.getMessageId());
        map.put("linkId", msg.getLinkId());
        post("infoxmed20/cancelDialogueTread", map, callback);
    }

    /** The figures of a document (by pmid) as a ChartBean. */
    public static void getFigures(int pmid, NetworkCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("pmid", pmid);
        post("home/getFigures", map, ChartBean.class, callback);
    }

    /** Unfollows: type 2 = every follow of the journal with this id, 0 = the follow row with this id. */
    public static void cancelAttention(int type, String id, NetworkCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("id", id);
        post("infoxmed20/cancelAttention", map, callback);
    }

    /** Marks a leading-edge document as seen. */
    public static void saveMySubtoDocumentJournalDayUser(int id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        post("infoxmed20/saveMySubtoDocumentJournalDayUser", map, new NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /** How many followed documents the user has not seen; SuccesBean.data is the count. */
    public static void getMySubtoDocumentJournalNewCount(NetworkCallback callback) {
        post("infoxmed20/getMySubtoDocumentJournalNewCount", new HashMap<>(), callback);
    }

    /** A SuccesBean with code 0 goes to onSuccess; any other answer to onError. */
    private static void post(String path, Map<String, Object> map, NetworkCallback callback) {
        post(path, map, SuccesBean.class, callback);
    }

    /** An answer with code 0 goes to onSuccess as the given bean; any other answer to onError. */
    private static void post(String path, Map<String, Object> map, Class<?> type, NetworkCallback callback) {
        OkHttpUtils.build().postAsync(Urls.BASEURL + path, map).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String result) {
                SuccesBean bean = result == null ? null : new Gson().fromJson(result, SuccesBean.class);
                if (bean != null && bean.getCode() == 0) {
                    callback.onSuccess(type == SuccesBean.class ? bean : new Gson().fromJson(result, type));
                } else {
                    callback.onError(new Exception(bean == null ? "no answer" : bean.getMsg()));
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }
}
