package com.example.infoxmed_android.activity.home;

import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * A clinical guideline: shows the "guide_id" it is handed.
 */
public class GuideDetailsActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        return R.layout.activity_ai_function;
    }

    @Override
    public void initView() {
        new TitleBuilder(this).setTitleText("指南详情").setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_content)).setText("指南：" + getIntent().getIntExtra("guide_id", 0));
    }
}
