/*
 * Holds the tv_content view of one chat row and fills it from an AiChartMessageBean through a
 * static bind method rather than an instance method.
 */
package com.example.infoxmed_android.adapter.college.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.yf.module_data.home.ai.AiChartMessageBean;

/**
 * A chat row of the exam's corrections (function type 13), shown by its content.
 */
public class CollegeShortVideoViewHolder extends RecyclerView.ViewHolder {
    private final TextView mTvContent;

    public CollegeShortVideoViewHolder(View itemView) {
        super(itemView);
        mTvContent = itemView.findViewById(R.id.tv_content);
    }

    public static void fromMsgBlankSpotLoadingLayout(CollegeShortVideoViewHolder holder, AiChartMessageBean bean, int position) {
        // Null content shows as empty, and any other content is shown through String.valueOf, so
        // non-text content appears in its toString form.
        holder.mTvContent.setText(bean.getContent() == null ? "" : String.valueOf(bean.getContent()));
    }
}
