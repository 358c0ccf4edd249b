/*
 * Shows a fixed title and a text line built from the intent's functionId and sId extras; no chat
 * is loaded.
 */
package com.example.infoxmed_android.activity.home.chat;

import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * The AI chat of one function: shows the "functionId" and the conversation "sId" it is handed.
 */
public class AiChatRecycleViewActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        return R.layout.activity_ai_chat_recycle_view;
    }

    @Override
    public void initView() {
        new TitleBuilder(this).setTitleText("AI对话").setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
    }

    @Override
    public void initData() {
        TextView content = findViewById(R.id.tv_content);
        // A missing functionId shows 0, and a missing sId shows the text null, since string
        // concatenation prints a null reference that way.
        content.setText("功能：" + getIntent().getIntExtra("functionId", 0) + "\n会话：" + getIntent().getStringExtra("sId"));
    }
}
