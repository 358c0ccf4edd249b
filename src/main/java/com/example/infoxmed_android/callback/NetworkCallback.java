package com.example.infoxmed_android.callback;

/**
 * Answer of an OkHttpUtil call, on the main thread.
 */
public interface NetworkCallback {
    void onSuccess(Object result);

    void onError(Exception e);
}
