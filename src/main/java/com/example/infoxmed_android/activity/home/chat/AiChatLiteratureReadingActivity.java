/*
 * Shows a titled page for literature subscription with a back button; it reads no extras and loads
 * nothing.
 */
package com.example.infoxmed_android.activity.home.chat;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * Literature subscription and reading (function 611); it is opened with no extras.
 */
public class AiChatLiteratureReadingActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        // Same shared layout as the other single-function screens.
        return R.layout.activity_ai_function;
    }

    @Override
    public void initView() {
        new TitleBuilder(this).setTitleText("文献订阅").setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
    }

    @Override
    public void initData() {
    }
}
