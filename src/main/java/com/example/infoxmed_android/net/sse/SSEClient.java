/*
 * Opens a server-sent-events stream over OkHttp and turns it into RxJava events. connect builds an
 * Observable that sends one blocking request for each subscription. It emits OPEN, then
 * SENT_SUCCESS for POSTs, then one MESSAGE per data line, and CLOSED on a normal end. subscribe
 * runs that work on the io scheduler and delivers callbacks on the Android main thread. The one
 * OkHttpClient built in the constructor is shared by every connection.
 */
package com.example.infoxmed_android.net.sse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

/**
 * SSE 客户端封装类 负责网络请求和事件流的建立
 */
public class SSEClient {

    /**
     * Shared by all connections; the read timeout applies to each blocking read, so a stream that
     * stays silent longer than it fails with an IOException.
     */
    private final OkHttpClient client;

    /**
     * Both timeouts are in seconds; for example (10, 60) waits 10 s to connect and up to 60 s for
     * each read.
     */
    public SSEClient(long connectTimeout, long readTimeout) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * 执行 SSE 连接
     *
     * @param url        请求路径
     * @param token      鉴权 Token
     * @param body       请求体 (RequestBody), 如果为 null 则发送 GET 请求
     * @param onEvent    接收消息的回调
     * @param onError    连接错误的回调
     * @return Disposable 用于手动断开连接
     */
    public Disposable subscribe(@NonNull String url,
                                @NonNull String token,
                                @Nullable RequestBody body,
                                @NonNull OnSSEEvent onEvent,
                                @NonNull OnSSEError onError) {

        // Errors reach onError only as the throwable's message, which can be null. Disposing the
        // returned Disposable stops the read loop in connect at its next check.
        return connect(url, token, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        onEvent::onEvent,
                        throwable -> onError.onError(throwable.getMessage())
                );
    }

    /**
     * 核心连接逻辑，通过 RxJava 封装
     *
     * @param body 请求体 (RequestBody), 可选，有则发送 POST，无则发送 GET
     */
    public Observable<SSEEvent> connect(@NonNull String url, @NonNull String token, @Nullable RequestBody body) {
        // Nothing is sent until subscription, and each new subscriber triggers its own request.
        return Observable.create(emitter -> {
            // The token is sent as the whole Authorization value, with no scheme prefix added
            // here.
            Request.Builder builder = new Request.Builder()
                    .addHeader("Authorization", token)
                    .addHeader("Content-Type", "application/json")
                    .url(url);

            // 如果提供了请求体，则使用 POST；否则不设置 Method，OkHttp 默认为 GET
            if (body != null) {
                builder.post(body);
            }

            Request request = builder.build();
            Call call = client.newCall(request);
            LogUtils.e("Request Method: " + request.method());
            LogUtils.e("Request URL: " + request.url());
            // 打印请求头（隐去鉴权信息）
            LogUtils.e("Request Headers: " + request.headers().newBuilder().set("Authorization", "***").build());
            // The body is written into a buffer for logging before the call runs; a null body logs
            // as an empty string.
            LogUtils.e("Request BODY: " + bodyToString(body));


            // execute blocks the io thread; try-with-resources closes both the body and the
            // response however the block exits.
            try (Response response = call.execute();
                 ResponseBody responseBody = response.body()) {

                // A non-2xx status or a missing body goes to onError with the HTTP reason phrase,
                // and the stream is never opened.
                if (response.isSuccessful() && responseBody != null) {
                    // 1. 回调连接打开
                    emitter.onNext(new SSEEvent(SSEEvent.EventType.OPEN, null, null));

                    if (body != null && response.isSuccessful()) {
                        // Only requests with a body get this extra event, right after OPEN.
                        emitter.onNext(new SSEEvent(SSEEvent.EventType.SENT_SUCCESS, null, "Message sent successfully!"));
                    }


                    // Holds the last event: name until a blank line; data lines are tagged with
                    // it.
                    String currentEventType = null;

                    // 2. 循环读取流数据
                    while (!emitter.isDisposed()) {
                        String line = responseBody.source().readUtf8Line(); // 阻塞读取

                        if (line == null) break; // 流结束

                        // Trace: the lines "event: delta", "data: hi" and "" emit MESSAGE(type
                        // "delta", data "hi") and then clear the type. Each data line is emitted
                        // on its own, and lines with any other prefix are skipped.
                        if (line.startsWith("event:")) {
                            currentEventType = line.substring("event:".length()).trim();
                        } else if (line.startsWith("data:")) {
                            // 提取 data 内容
                            String data = line.substring("data:".length()).trim();
                            emitter.onNext(new SSEEvent(SSEEvent.EventType.MESSAGE, currentEventType, data));
                        } else if (line.isEmpty()) {
                            // 空行表示一个事件结束，重置类型
                            currentEventType = null;
                        }
                    }
                } else {
                    emitter.onError(new IOException("Connection failed: " + response.message()));
                }
            } catch (IOException e) {
                // Once the emitter is disposed the failure has no receiver, so it is dropped.
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            } finally {
                // 结束时通知连接关闭
                if (!emitter.isDisposed()) {
                    // CLOSED follows only a normal end. After onError the create emitter already
                    // reports disposed, so this step is skipped, just as it is after a manual
                    // disposal.
                    emitter.onNext(new SSEEvent(SSEEvent.EventType.CLOSED, null, null));
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * 辅助方法：将 RequestBody 转换为字符串用于日志打印
     */
    private String bodyToString(final RequestBody requestBody) {
        try {
            // Returns the body as UTF-8 text, an empty string for null, or a short error text if
            // writing fails, so an IOException from writing does not escape into the logging call.
            Buffer buffer = new Buffer();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return "";
            }
        } catch (IOException e) {
            return "Error reading body: " + e.getMessage();
        }
    }

    /**
     * Receives every event in order, including OPEN, SENT_SUCCESS and CLOSED; through subscribe it
     * runs on the main thread.
     */
    public interface OnSSEEvent {
        void onEvent(SSEEvent event);
    }

    /**
     * Gets only the error text; the throwable itself is not passed on.
     */
    public interface OnSSEError {
        void onError(String errorMsg);
    }
}
