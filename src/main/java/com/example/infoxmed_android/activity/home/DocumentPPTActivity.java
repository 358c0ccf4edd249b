/*
 * Fetches the user's PPT list with an empty POST body and fills a plain LinearLayout with one
 * inflated text row per entry, each showing that entry's title. The empty label shows when no row
 * was added or when the request fails.
 */
package com.example.infoxmed_android.activity.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

/**
 * The PPTs the user's workflow chats made (infoxmed20/getMyPptList), newest first.
 */
public class DocumentPPTActivity extends BaseActivity {
    private LinearLayout mLlPpt;
    private TextView mTvEmpty;

    @Override
    public int intiLayout() {
        return R.layout.activity_document_ppt;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("我的PPT");
        findViewById(R.id.title_leftIco).setOnClickListener(v -> finish());
        mLlPpt = findViewById(R.id.ll_ppt);
        mTvEmpty = findViewById(R.id.tv_empty);
    }

    @Override
    public void initData() {
        OkHttpUtils.build().postAsync(Urls.BASEURL + "infoxmed20/getMyPptList", new HashMap<>()).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String result) {
                // A null result gives a null answer, which falls through to the empty state below.
                JsonObject answer = result == null ? null : JsonParser.parseString(result).getAsJsonObject();
                // Old rows are removed first, so running the request again replaces the list
                // instead of doubling it.
                mLlPpt.removeAllViews();
                if (answer != null && answer.has("data") && answer.get("data").isJsonArray()) {
                    for (JsonElement ppt : answer.getAsJsonArray("data")) {
                        // Inflated with the parent for its layout params but not attached, then
                        // added by hand.
                        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_document_ppt, mLlPpt, false);
                        // Each entry must be an object with a string title.
                        row.setText(ppt.getAsJsonObject().get("title").getAsString());
                        mLlPpt.addView(row);
                    }
                }
                mTvEmpty.setVisibility(mLlPpt.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Exception e) {
                // Rows from an earlier success stay; only the empty label is turned on.
                mTvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }
}
