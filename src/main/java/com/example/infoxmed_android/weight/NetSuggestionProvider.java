/*
 * Fetches search suggestions for a query through OkHttpUtil and hands the SuggesTionBean data list
 * to the callback on the main thread, since the callback updates views.
 */
package com.example.infoxmed_android.weight;

import android.os.Handler;
import android.os.Looper;

import com.example.infoxmed_android.bean.college.SuggesTionBean;
import com.example.infoxmed_android.callback.NetworkCallback;
import com.example.infoxmed_android.net.OkHttpUtil;

import java.util.List;

/**
 * 网络搜索实现类
 */
public class NetSuggestionProvider implements SuggestionSearchView.SuggestionProvider {
    @Override
    public void fetchSuggestions(String query, Callback callback) {
        OkHttpUtil.getUserSearchWords(query, new NetworkCallback() {
            @Override
            public void onSuccess(Object o) {
                // The result is cast directly to SuggesTionBean, and getData() is passed on as
                // returned; SuggestionSearchView treats a null list as no suggestions.
                SuggesTionBean bean = (SuggesTionBean) o;
                List<SuggesTionBean.DataBean> data = bean.getData();
                // 切换到主线程
                new Handler(Looper.getMainLooper()).post(() -> callback.onSuggestions(data));

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
