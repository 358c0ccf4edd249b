/*
 * A static bind puts the user's message content into the bubble's one text view.
 */
package com.example.infoxmed_android.adapter.home.chat.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.yf.module_data.home.ai.AiChartMessageBean;

/**
 * The user's own question bubble.
 */
public class ToUserMsgViewHolder extends RecyclerView.ViewHolder {
    private final TextView mTvContent;

    public ToUserMsgViewHolder(View itemView) {
        super(itemView);
        mTvContent = itemView.findViewById(R.id.tv_content);
    }

    public static void toMsgUserLayout(ToUserMsgViewHolder holder, AiChartMessageBean bean, int position) {
        // Null content gives empty text; other objects show through String.valueOf.
        holder.mTvContent.setText(bean.getContent() == null ? "" : String.valueOf(bean.getContent()));
    }
}
