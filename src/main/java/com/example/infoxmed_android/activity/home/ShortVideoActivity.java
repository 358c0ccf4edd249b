/*
 * Shows a titled page for medical short videos with a back button; it reads no extras and loads
 * nothing.
 */
package com.example.infoxmed_android.activity.home;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * The medical short-video screen (function 10001); it is opened with no extras.
 */
public class ShortVideoActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        // Same shared layout as the other single-function screens.
        return R.layout.activity_ai_function;
    }

    @Override
    public void initView() {
        new TitleBuilder(this).setTitleText("医学短视频").setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
    }

    @Override
    public void initData() {
    }
}
