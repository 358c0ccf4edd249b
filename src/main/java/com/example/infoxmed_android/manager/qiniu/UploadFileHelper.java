/*
 * Sends one picked content Uri to the server as a streamed raw POST and reports the URL it answers
 * with back on the main thread. uploadFile reads the display name and MIME type first. It builds a
 * body that opens the Uri only when OkHttp writes the request, then enqueues the call on the
 * shared client. The JSON answer is routed to onUploadSuccess or onUploadFailed through the
 * main-looper handler.
 */
package com.example.infoxmed_android.manager.qiniu;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.example.infoxmed_android.net.Urls;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yf.module_base.util.sp.SpzUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Uploads a picked file for the chat. The Qiniu SDK can't be had here, so the file goes to the
 * server (infoxmed20/uploadFile, raw body, its name in the "fileName" header), which answers its URL.
 */
public class UploadFileHelper {

    /**
     * Static, so every helper instance shares one client and its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Activity activity;
    /**
     * OkHttp calls back on a background thread, so this handler is what moves every listener call
     * onto the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UploadFileHelper(Activity activity) {
        this.activity = activity;
    }

    /** Uploads the file at uri; the listener is called on the main thread. */
    public void uploadFile(Uri uri, OnUploadListener listener) {
        // Read on the calling thread before enqueueing; the same name goes into the header and
        // back out in onUploadSuccess.
        String fileName = getFileName(uri);
        String type = activity.getContentResolver().getType(uri);
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                // A provider that reports no type gives null, so the generic binary type is sent
                // instead.
                return MediaType.parse(type == null ? "application/octet-stream" : type);
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The Uri is opened inside writeTo, so the file is read while the request is sent
                // rather than loaded into memory first; try-with-resources closes it even when
                // writeAll fails.
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        throw new IOException("cannot read " + uri);
                    }
                    sink.writeAll(Okio.source(in));
                }
            }
        };
        Request request = new Request.Builder().url(Urls.BASEURL + "infoxmed20/uploadFile")
                .header("token", SpzUtils.getString("token"))
                .header("fileName", URLEncoder.encode(fileName, StandardCharsets.UTF_8))
                .post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> listener.onUploadFailed(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An empty body becomes "", which parses to a JSON null; getAsJsonObject then
                // throws, and the catch reports it as a failure.
                String text = response.body() == null ? "" : response.body().string();
                try {
                    JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
                    // Any nonzero code fails with the server's msg as the text; a missing code,
                    // data or url field throws a RuntimeException, which lands in the same catch.
                    if (answer.get("code").getAsInt() != 0) {
                        throw new IOException(answer.get("msg").getAsString());
                    }
                    String url = answer.getAsJsonObject("data").get("url").getAsString();
                    handler.post(() -> listener.onUploadSuccess(url, fileName));
                } catch (RuntimeException | IOException e) {
                    // Runtime parse errors are wrapped, so the listener only ever receives an
                    // IOException.
                    handler.post(() -> listener.onUploadFailed(e instanceof IOException ? (IOException) e : new IOException(e)));
                }
            }
        });
    }

    /** The file's display name, else the last part of its Uri. */
    private String getFileName(Uri uri) {
        // A provider may return no cursor or an empty one; both fall through to the Uri-based
        // name.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // no provider row: fall back to the Uri
        }
        // Uses the last path segment, or "file" when the Uri has no path segments.
        return uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
    }

    public interface OnUploadListener {
        void onUploadSuccess(String url, String fileName);

        void onUploadFailed(IOException e);
    }
}
