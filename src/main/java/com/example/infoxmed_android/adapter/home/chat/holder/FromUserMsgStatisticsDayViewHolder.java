/*
 * Holds one text view and a static bind that shows the message content in it as text.
 */
package com.example.infoxmed_android.adapter.home.chat.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.yf.module_data.home.ai.AiChartMessageBean;

/**
 * An indicator trend (function type 10), shown by its content.
 */
public class FromUserMsgStatisticsDayViewHolder extends RecyclerView.ViewHolder {
    private final TextView mTvContent;

    public FromUserMsgStatisticsDayViewHolder(View itemView) {
        super(itemView);
        mTvContent = itemView.findViewById(R.id.tv_content);
    }

    public static void fromMsgUserStatisticsDayLayout(FromUserMsgStatisticsDayViewHolder holder, AiChartMessageBean bean, int position) {
        // Null content gives empty text; non-string content shows through String.valueOf.
        holder.mTvContent.setText(bean.getContent() == null ? "" : String.valueOf(bean.getContent()));
    }
}
