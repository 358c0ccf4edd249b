/*
 * Shows a static page with a title, a back button and one fixed line of text about completing the
 * profile; nothing is loaded.
 */
package com.example.infoxmed_android.activity.my;

import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * Completing the user's profile.
 */
public class PerfectInformationActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        // Shared text-only layout that supplies tv_content.
        return R.layout.activity_plain_page;
    }

    @Override
    public void initView() {
        new TitleBuilder(this).setTitleText("完善信息").setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText("完善您的个人资料：身份、科室与研究方向。");
    }

    @Override
    public void initData() {
    }
}
