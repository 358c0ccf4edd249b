/*
 * Displays a conference's content, passed whole as a serializable extra and rendered from HTML
 * into a text view under a fixed title.
 */
package com.example.infoxmed_android.activity.home;

import android.text.Html;
import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.bean.home.MettingByIdBean;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * The full content (HTML) of the conference handed in as the "data" extra.
 */
public class IMCContentMeetingActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        return R.layout.activity_imccontent_meeting;
    }

    @Override
    public void initView() {
        new TitleBuilder(this).setTitleText("会议内容").setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
    }

    @Override
    public void initData() {
        // The data extra is required: without it data is null and getContent on the next line
        // throws.
        MettingByIdBean.DataBean data = (MettingByIdBean.DataBean) getIntent().getSerializableExtra("data");
        TextView content = findViewById(R.id.tv_content);
        // Legacy mode separates block elements such as paragraphs with blank lines.
        content.setText(Html.fromHtml(data.getContent(), Html.FROM_HTML_MODE_LEGACY));
    }
}
