package com.example.infoxmed_android.manager.chat;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.example.infoxmed_android.weight.edittext.CustomChatEditTextBottomView;

/**
 * Keeps a chat screen's input bar above the soft keyboard and scrolls its messages to the
 * bottom after the next layout (as AiChatWorkFlowActivity does inline).
 */
public class NewChatActivityManager {

    private final Activity mActivity;
    private final RecyclerView mRecyclerView;
    private final RecyclerView.Adapter<?> mAdapter;
    private final CustomChatEditTextBottomView mBottomView;
    private final NestedScrollView mNestedScrollView;

    public NewChatActivityManager(Activity activity, CustomChatEditTextBottomView bottomView, NestedScrollView nestedScrollView) {
        this(activity, null, null, bottomView, nestedScrollView);
    }

    public NewChatActivityManager(Activity activity, RecyclerView recyclerView, RecyclerView.Adapter<?> adapter,
                                  CustomChatEditTextBottomView bottomView, NestedScrollView nestedScrollView) {
        mActivity = activity;
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        mBottomView = bottomView;
        mNestedScrollView = nestedScrollView;
    }

    /**
     * While the keyboard (more than 100 px) covers the input bar, lifts the bar above it and pads
     * the messages so the last one can scroll into view; puts both back when it closes.
     */
    public void initKeyboardListener() {
        View rootView = mActivity.findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int keyboardHeight = ScreenUtils.getAppScreenHeight() - r.bottom;
            if (keyboardHeight > 100) {
                int[] location = new int[2];
                mBottomView.getLocationOnScreen(location);
                int bottom = location[1] - (int) mBottomView.getTranslationY() + mBottomView.getHeight();
                mBottomView.setTranslationY(Math.min(0, r.bottom - bottom));
                mNestedScrollView.post(() -> {
                    if (mNestedScrollView.getPaddingBottom() != keyboardHeight) {
                        mNestedScrollView.setPadding(0, 0, 0, keyboardHeight);
                        autoScroll();
                    }
                });
            } else if (mBottomView.getTranslationY() != 0 || mNestedScrollView.getPaddingBottom() != 0) {
                mNestedScrollView.post(() -> {
                    mBottomView.setTranslationY(0);
                    mNestedScrollView.setPadding(0, 0, 0, 0);
                });
            }
        });
    }

    /** Scrolls to the last message once the next layout (after the rows are added) has placed it. */
    public void autoScroll() {
        mNestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mNestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mRecyclerView != null && mAdapter != null && mAdapter.getItemCount() > 0) {
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                }
                View content = mNestedScrollView.getChildAt(0);
                if (content != null) {
                    mNestedScrollView.smoothScrollTo(0, content.getBottom());
                }
            }
        });
    }
}
