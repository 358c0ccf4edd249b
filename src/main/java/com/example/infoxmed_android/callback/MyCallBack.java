package com.example.infoxmed_android.callback;

/**
 * Model -> presenter result, delivered on the main thread.
 */
public interface MyCallBack {
    void success(Object data);

    void error(String error);
}
