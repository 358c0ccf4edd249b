/*
 * Shows a bubble popup that points at an anchor view and displays explanatory text. The
 * one-argument constructor uses built-in text about system versus manual literature selection; the
 * other uses the caller's text. onCreate puts the text into the layout's title view and sets
 * bubble colour, shadow and arrow size in dp.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.example.infoxmed_android.R;
import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class SelectingLiteratureWarningsPopupWindow extends BubbleAttachPopupView {

    private String mContent;

    public SelectingLiteratureWarningsPopupWindow(@NonNull Context context) {
        super(context);
        mContent = "系统选择：系统将根据您输入的标题自动提取关键词，执行文献检索，并优先筛选出近5年或近10年内、相关性最高且具有原文的10篇文献。\n" +
                "手动选择：从文献数据库或您的收藏夹中选择所需文献。";
    }

    public SelectingLiteratureWarningsPopupWindow(@NonNull Context context, String content) {
        super(context);
        // Stored and applied in onCreate, so it must be set before the popup is shown.
        mContent = content;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView textView = findViewById(R.id.tv_title);
        textView.setText(mContent);
        setBubbleBgColor(ContextCompat.getColor(getContext(), R.color.color_585858));
        setBubbleShadowSize(XPopupUtils.dp2px(getContext(), 6));
        setBubbleShadowColor(ContextCompat.getColor(getContext(), R.color.color_33000000));
        setArrowWidth(XPopupUtils.dp2px(getContext(), 8));
        setArrowHeight(XPopupUtils.dp2px(getContext(), 5));
        setArrowRadius(XPopupUtils.dp2px(getContext(), 2));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_bubble_attach_popup;
    }

}
