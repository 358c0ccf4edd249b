package com.example.infoxmed_android.activity.college;

import android.widget.EditText;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;

/**
 * The college search screen: a search box with the keyboard up, and 取消 to go back.
 */
public class CollegeSearchActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        return R.layout.activity_college_search;
    }

    @Override
    public void initView() {
        EditText etSearch = findViewById(R.id.et_search);
        showInput(this, etSearch);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
    }
}
