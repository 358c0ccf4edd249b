/*
 * Shows a titled page for target analysis with a back button; it reads no extras and loads
 * nothing.
 */
package com.example.infoxmed_android.activity.college;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * The target-analysis screen (functions 10003 and 315); it is opened with no extras.
 */
public class TargetAnalysisActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        // activity_ai_function is the same layout the other single-function screens use.
        return R.layout.activity_ai_function;
    }

    @Override
    public void initView() {
        new TitleBuilder(this).setTitleText("科研靶点分析").setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
    }

    @Override
    public void initData() {
    }
}
