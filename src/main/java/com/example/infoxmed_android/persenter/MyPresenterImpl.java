/*
 * Forwards view requests to a MyModelImpl and relays each result or error back to the same MyView
 * through an anonymous MyCallBack. Every method follows one path: build or pass the request data,
 * call one model method, then map success to view.success and error to view.error. The model is
 * created in the constructor and owned by this presenter.
 */
package com.example.infoxmed_android.persenter;

import com.example.infoxmed_android.callback.MyCallBack;
import com.example.infoxmed_android.model.MyModelImpl;
import com.example.infoxmed_android.view.MyView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class MyPresenterImpl implements MyPresenter {

    private MyModelImpl model;
    private MyView view;

    public MyPresenterImpl(MyView view) {
        this.view = view;
        model = new MyModelImpl();
    }


    /**
     * Only this method is synchronized, and the lock covers just the setpost call itself.
     */
    @Override
    public synchronized void getpost(String url, RequestBody body, Class clas) {
        model.setpost(url, body, clas, new MyCallBack() {
            @Override
            public void success(Object data) {
                view.success(data);
            }

            @Override
            public void error(String error) {
                view.error(error);
            }
        });

    }

    @Override
    public void getpost1(String url, HashMap<String, Object> params, Class clas) {
        // The map becomes a JSON object string, so a map holding page=1 is sent as {"page":1}. Key
        // order follows HashMap iteration, not insertion order.
        JSONObject jsonObject = new JSONObject(params);
        // Sent with a JSON media type and UTF-8 charset through the same model path as getpost.
        model.setpost(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject)), clas, new MyCallBack() {
            @Override
            public void success(Object data) {
                view.success(data);
            }

            @Override
            public void error(String error) {
                view.error(error);
            }
        });
    }

    @Override
    public void get(String url, Map<String, Object> header, Map<String, Object> mapdata, Class clas) {
        // Headers and query data are passed through unchanged; building the request is left to the
        // model.
        model.setget(url, header, mapdata, clas, new MyCallBack() {
            @Override
            public void success(Object data) {
                view.success(data);
            }

            @Override
            public void error(String error) {
                view.error(error);
            }
        });
    }

    @Override
    public void image(String url, Map<String, RequestBody> map, Class clas) {
        // The map of request bodies goes to the model as it is.
        model.img(url, map, clas, new MyCallBack() {
            @Override
            public void success(Object data) {
                view.success(data);
            }

            @Override
            public void error(String error) {
                view.error(error);
            }
        });
    }
}
