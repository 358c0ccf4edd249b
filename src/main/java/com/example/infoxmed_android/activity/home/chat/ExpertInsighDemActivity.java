package com.example.infoxmed_android.activity.home.chat;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * Expert insights (function 821), for users whose isSale and enterpriseNames allow it; it is opened with no extras.
 */
public class ExpertInsighDemActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        return R.layout.activity_ai_function;
    }

    @Override
    public void initView() {
        new TitleBuilder(this).setTitleText("专家洞察").setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
    }

    @Override
    public void initData() {
    }
}
