/*
 * Shows the title and function number it is handed in the intent, using the shared single-function
 * layout.
 */
package com.example.infoxmed_android.activity.home.chat;

import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * The evaluation chats (functions 2142, 213, 314): shows the "title" and "functionId" it is handed.
 */
public class NewChatActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        return R.layout.activity_ai_function;
    }

    @Override
    public void initView() {
        // The title extra is passed on as it is; nothing here replaces a missing one.
        new TitleBuilder(this).setTitleText(getIntent().getStringExtra("title")).setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
    }

    /**
     * A missing functionId extra shows as 0.
     */
    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_content)).setText("功能：" + getIntent().getIntExtra("functionId", 0));
    }
}
