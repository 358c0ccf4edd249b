/*
 * Shows a titled page for the daily selection with a back button; it reads no extras and loads
 * nothing.
 */
package com.example.infoxmed_android.activity.home;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * The popular selection screen (function 10000); it is opened with no extras.
 */
public class SelectionTodayActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        // Same shared layout as the other single-function screens.
        return R.layout.activity_ai_function;
    }

    @Override
    public void initView() {
        new TitleBuilder(this).setTitleText("每日精选").setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
    }

    @Override
    public void initData() {
    }
}
