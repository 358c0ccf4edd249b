/*
 * A static bind hands the message content, as a string address, to GlideUtils, which loads a
 * rounded image into the holder's single ImageView.
 */
package com.example.infoxmed_android.adapter.home.chat.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.util.GlideUtils;
import com.yf.module_data.home.ai.AiChartMessageBean;

/**
 * An uploaded picture (function type 11): the content is its address.
 */
public class FromUserMsgeXaminationViewHolder extends RecyclerView.ViewHolder {
    private final ImageView mIvImage;

    public FromUserMsgeXaminationViewHolder(View itemView) {
        super(itemView);
        mIvImage = itemView.findViewById(R.id.iv_image);
    }

    public static void fromMsgUserExaminationLayout(FromUserMsgeXaminationViewHolder holder, AiChartMessageBean bean, int position) {
        // Null content becomes a null address rather than the text "null" that String.valueOf
        // would produce.
        GlideUtils.loadRoundCircleImage(holder.itemView.getContext(), bean.getContent() == null ? null : String.valueOf(bean.getContent()), holder.mIvImage);
    }
}
