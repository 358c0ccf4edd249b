/*
 * Shows a static page with a title, a back button and one fixed line of text about the user's
 * creations; nothing is loaded.
 */
package com.example.infoxmed_android.activity.my;

import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * The user's own creations.
 */
public class MyCreationActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        // Shared text-only layout that supplies tv_content.
        return R.layout.activity_plain_page;
    }

    @Override
    public void initView() {
        new TitleBuilder(this).setTitleText("我的创作").setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText("您发布和保存的创作。");
    }

    @Override
    public void initData() {
    }
}
