package com.example.infoxmed_android.activity.home;

import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;

/**
 * A clinical guideline, opened with its id (extra "guide_id", int). Plain form: it shows the id
 * it is handed.
 */
public class GuideDetailsActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        return R.layout.activity_dictionary;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        TextView title = findViewById(R.id.tv_cn_title);
        title.setText("指南 " + getIntent().getIntExtra("guide_id", 0));
    }
}
