/*
 * Inflates the title bar layout into itself, sends back taps to the onListener set through
 * setListener, and shows the document's title when setDataBean is called.
 */
package com.example.infoxmed_android.weight.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.DocumentBean;

/**
 * The document page's title bar: back and the document's title.
 */
public class LiteratureTitleBarView extends LinearLayout {

    private final TextView mTvTitle;
    private onListener listener;

    public LiteratureTitleBarView(Context context, Activity activity, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_literature_title_bar, this, true);
        mTvTitle = findViewById(R.id.tv_title);
        // With no listener set, the back tap does nothing; the bar never closes the screen by
        // itself.
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.OnBackListener();
            }
        });
    }

    public void setDataBean(DocumentBean.DataBean dataBean) {
        // The bean must not be null; only its document title is read.
        mTvTitle.setText(dataBean.getDocTitle());
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    public interface onListener {
        void OnBackListener();
    }
}
