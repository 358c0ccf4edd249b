/*
 * Declares the requests a presenter can make: a POST with a ready body, a POST from a parameter
 * map, a GET with headers and query data, and a multipart upload, each also given a Class.
 */
package com.example.infoxmed_android.persenter;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public interface MyPresenter {
    void getpost(String url, RequestBody body, Class clas);

    void getpost1(String url, HashMap<String, Object> params, Class clas);

    void get(String url, Map<String, Object> header, Map<String, Object> mapdata, Class clas);

    void image(String url, Map<String, RequestBody> map, Class clas);
}
