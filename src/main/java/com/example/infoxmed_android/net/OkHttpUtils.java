/*
 * Wraps one shared OkHttpClient for two jobs, JSON posts and file downloads, and delivers every
 * result through the main-looper handler. Callers chain build(), postAsync() and setCallback() in
 * that order. postAsync only prepares the Call kept in the call field, and setCallback enqueues
 * it, so calling setCallback first throws NullPointerException. download works on its own and does
 * not touch call.
 */
package com.example.infoxmed_android.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.yf.module_base.util.sp.SpzUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Async HTTP helper: posts a parameter map as JSON (with the session token) and hands the answer
 * text to the callback on the main thread.
 */
public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * One pending Call per instance; each request needs a fresh build(), because a Call can be
     * enqueued only once.
     */
    private Call call;

    public static OkHttpUtils build() {
        return new OkHttpUtils();
    }

    public OkHttpUtils postAsync(String url, Map<String, ?> params) {
        // The map is serialized by Gson; for example {type=1} is sent as {"type":1}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        call = CLIENT.newCall(new Request.Builder().url(url).header("token", SpzUtils.getString("token")).post(body).build());
        return this;
    }

    public void setCallback(OkHttpCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HANDLER.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status or a missing body yields null text, which callers must handle;
                // OkHttpUtil turns it into a "no answer" error.
                String text = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                HANDLER.post(() -> callback.onResponse(text));
            }
        });
    }

    /** Downloads url to context.getFilesDir()/fileName. */
    public void download(Context context, String url, String fileName, OnDownloadListener listener) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HANDLER.post(listener::onDownloadFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(context.getFilesDir(), fileName);
                // The output file is opened, and so truncated, before the status is checked; the
                // catch deletes it on any failure.
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException(response.message());
                    }
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // For example 4096 of 16384 bytes gives 25; an unknown length (-1) keeps
                        // progress at 0. An update is posted after each chunk of up to 8 KB.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        HANDLER.post(() -> listener.onDownloading(progress));
                    }
                    HANDLER.post(listener::onDownloadSuccess);
                } catch (IOException e) {
                    // Removes the partial file, so a failed download leaves nothing at that path.
                    file.delete();
                    HANDLER.post(listener::onDownloadFailed);
                }
            }
        });
    }

    public interface OkHttpCallback {
        /** The answer text; null when the server answers with an error status. */
        void onResponse(String result);

        void onError(Exception e);
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
