/*
 * Builds POST, GET and multipart requests for the presenter layer and funnels them all through
 * enqueue on one shared client. setpost adds the stored token header, while setget sends only the
 * headers in its header map. enqueue reads the body on the OkHttp thread and treats a non-2xx
 * status or a missing body as an error. Otherwise it parses the body with Gson into clas and posts
 * success or error to the main thread.
 */
package com.example.infoxmed_android.model;

import android.os.Handler;
import android.os.Looper;

import com.example.infoxmed_android.callback.MyCallBack;
import com.example.infoxmed_android.net.Urls;
import com.google.gson.Gson;
import com.yf.module_base.util.sp.SpzUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the presenter's requests (with the session token) to {@link Urls#BASEURL} + path and hands the Gson-parsed bean
 * (or the error text) to the callback on the main thread.
 */
public class MyModelImpl {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setpost(String url, RequestBody body, Class clas, MyCallBack callBack) {
        // The token is read from storage on every call, so a new login takes effect on the next
        // request.
        enqueue(new Request.Builder().url(Urls.BASEURL + url).header("token", SpzUtils.getString("token")).post(body), clas, callBack);
    }

    public void setget(String url, Map<String, Object> header, Map<String, Object> params, Class clas, MyCallBack callBack) {
        // A malformed base plus path makes HttpUrl.get throw on the caller's thread before
        // anything is enqueued.
        HttpUrl.Builder httpUrl = HttpUrl.get(Urls.BASEURL + url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Values go through String.valueOf, so a null becomes the text "null"; for example
                // page=2 gives ?page=2, with the query encoding done by HttpUrl.
                httpUrl.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        Request.Builder builder = new Request.Builder().url(httpUrl.build());
        if (header != null) {
            for (Map.Entry<String, Object> e : header.entrySet()) {
                // addHeader keeps repeated names rather than replacing them.
                builder.addHeader(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        enqueue(builder, clas, callBack);
    }

    public void img(String url, Map<String, RequestBody> parts, Class clas, MyCallBack callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, RequestBody> e : parts.entrySet()) {
            // Each key serves as both the form field name and the part's filename; parts must not
            // be null.
            body.addFormDataPart(e.getKey(), e.getKey(), e.getValue());
        }
        setpost(url, body.build(), clas, callBack);
    }

    private void enqueue(Request.Builder builder, Class clas, MyCallBack callBack) {
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callBack.error(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, because string() consumes it and can
                // only be called once.
                String text = response.body() == null ? null : response.body().string();
                if (!response.isSuccessful() || text == null) {
                    handler.post(() -> callBack.error(response.code() + " " + response.message()));
                    return;
                }
                try {
                    // A 2xx body that is empty text makes Gson return null, and that null reaches
                    // success.
                    Object bean = GSON.fromJson(text, clas);
                    handler.post(() -> callBack.success(bean));
                } catch (RuntimeException e) {
                    // Gson's syntax errors are RuntimeExceptions, so malformed JSON is reported
                    // through error instead of crashing the OkHttp thread.
                    handler.post(() -> callBack.error(e.getMessage()));
                }
            }
        });
    }
}
