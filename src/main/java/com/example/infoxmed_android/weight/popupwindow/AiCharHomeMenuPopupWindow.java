package com.example.infoxmed_android.weight.popupwindow;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.weight.chat.menu.SmartAssistantMenuViews;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * All AI functions from the bottom: the 3-tab assistant menu. Its pages leave the activity when
 * the popup closes, so the next popup builds its own.
 */
public class AiCharHomeMenuPopupWindow extends BottomPopupView {

    private SmartAssistantMenuViews menuViews;

    public AiCharHomeMenuPopupWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_ai_char_home_menu;
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        menuViews = new SmartAssistantMenuViews(getContext(), 1);
        ((FrameLayout) findViewById(R.id.fl_menu)).addView(menuViews);
    }

    @Override
    protected void onDismiss() {
        menuViews.clearFragments();
    }
}
