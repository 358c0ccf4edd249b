package com.example.infoxmed_android.view;

/**
 * A screen that shows presenter results: the parsed bean, or the error text.
 */
public interface MyView {
    void success(Object data);

    void error(String error);
}
