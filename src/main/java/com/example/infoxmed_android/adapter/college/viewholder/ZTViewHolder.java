package com.example.infoxmed_android.adapter.college.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.yf.module_data.home.ai.AiChartMessageBean;

/**
 * A chat row with the way back into the exam (function type 14), shown by its content.
 */
public class ZTViewHolder extends RecyclerView.ViewHolder {
    private final TextView mTvContent;

    public ZTViewHolder(View itemView) {
        super(itemView);
        mTvContent = itemView.findViewById(R.id.tv_content);
    }

    public static void fromMsgZTLayout(ZTViewHolder holder, AiChartMessageBean bean, int position) {
        holder.mTvContent.setText(bean.getContent() == null ? "" : String.valueOf(bean.getContent()));
    }
}
