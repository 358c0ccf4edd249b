/*
 * A static bind sets the content text and starts the RotatingArcView animation each time the row
 * is bound.
 */
package com.example.infoxmed_android.adapter.home.chat.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.weight.loading.RotatingArcView;
import com.yf.module_data.home.ai.AiChartMessageBean;

/**
 * Work in progress (function type 12): a spinner beside the content.
 */
public class FromUserMsgeBlankSpotLoadingViewHolder extends RecyclerView.ViewHolder {
    private final RotatingArcView mRotatingArcView;
    private final TextView mTvContent;

    public FromUserMsgeBlankSpotLoadingViewHolder(View itemView) {
        super(itemView);
        mRotatingArcView = itemView.findViewById(R.id.rotatingArcView);
        mTvContent = itemView.findViewById(R.id.tv_content);
    }

    public static void fromMsgBlankSpotLoadingLayout(FromUserMsgeBlankSpotLoadingViewHolder holder, AiChartMessageBean bean, int position) {
        // Null content shows as empty text rather than "null".
        holder.mTvContent.setText(bean.getContent() == null ? "" : String.valueOf(bean.getContent()));
        // Started on every bind, so a reused holder animates again.
        holder.mRotatingArcView.startAnimation();
    }
}
