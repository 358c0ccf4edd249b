/*
 * Shows a static page with a title, a back button and one line of text describing the image
 * duplicate check; nothing is loaded.
 */
package com.example.infoxmed_android.activity.home;

import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * Image duplicate check.
 */
public class DuplicateCheckingPicturesActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        // activity_plain_page is shared with other text-only pages and supplies tv_content.
        return R.layout.activity_plain_page;
    }

    @Override
    public void initView() {
        new TitleBuilder(this).setTitleText("图片查重").setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText("上传图片，检查是否与已发表文献中的图片重复。");
    }

    @Override
    public void initData() {
    }
}
