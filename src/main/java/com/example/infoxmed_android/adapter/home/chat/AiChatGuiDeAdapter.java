/*
 * Binds guideline results from WSResponseGuiDeBean items into cards through the project's
 * BaseAdapter, whose bind method fills one row at a time. Each card gets a rounded, bordered
 * background, an English title with an optional PDF icon, a Chinese title, framer, source,
 * department and publish time. A tap opens GuideDetailsActivity with the item's id.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.GuideDetailsActivity;
import com.example.infoxmed_android.base.adapter.BaseAdapter;
import com.example.infoxmed_android.base.adapter.BaseViewHolder;
import com.example.infoxmed_android.util.DateUtils;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.NoDoubleClick;
import com.example.infoxmed_android.util.shape.ShapeUtils;
import com.example.infoxmed_android.weight.CenterAlignImageSpan;
import com.yf.module_data.home.ai.WSResponseGuiDeBean;

public class AiChatGuiDeAdapter extends BaseAdapter<WSResponseGuiDeBean> {
    /**
     * Reassigned on every bind that shows a PDF icon and used only within that bind, so it carries
     * nothing between rows.
     */
    private Drawable drawable;

    public AiChatGuiDeAdapter(Context context, int childLayoutId, Object extra) {
        super(context, childLayoutId, extra);
    }

    @Override
    public void bind(BaseViewHolder holder, WSResponseGuiDeBean itemData, int position) {
        // Rebuilt on every bind. The 8dp and 1dp sizes are converted to pixels with ConvertUtils
        // before being passed with the two resource colors.
        holder.itemView.setBackground(
                ShapeUtils.createRoundRect(
                        ConvertUtils.dp2px(8),
                        getContext().getColor(R.color.color_FFFFFF),
                        getContext().getColor(R.color.color_EAEAEA),
                        ConvertUtils.dp2px(1)
                )
        );

        String titleCn = itemData.getTitleCn();
        String titleEn = itemData.getTitleEn();
        String framer = itemData.getFramer();
        String provenance = itemData.getProvenance();
        String ejks = itemData.getEjks();
        long docPublishTime = itemData.getDocPublishTime();

        //pdf预览图标
        String qiniuUrl = itemData.getQiniuUrl();
        // A non-blank qiniuUrl adds the PDF icon; a whitespace-only value counts as none.
        // Otherwise the plain title is set, which also clears a span left by a recycled row.
        if (qiniuUrl != null && !qiniuUrl.trim().isEmpty()) {
            // The leading "." is only a placeholder. The image span covers index 0 to 1, so for
            // titleEn "Guide" the row shows the icon followed by "Guide".
            SpannableString spannableString = new SpannableString("." + titleEn);
            drawable = mContext.getDrawable(R.mipmap.icon_pdf_span);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // 用居中对齐的图片替换开头的占位字符
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable, mContext);
            spannableString.setSpan(imageSpan, 0, 1, 1);
            TextView tvEnTitle = holder.itemView.findViewById(R.id.tv_en_title);
            tvEnTitle.setText(spannableString);
        } else {
            holder.setText(R.id.tv_en_title, titleEn);
        }

        holder.setText(R.id.tv_cn_title, titleCn);
        holder.setText(R.id.tv_framer, "制定者：" + framer);
        if (provenance != null && !provenance.isEmpty()) {
            holder.setText(R.id.tv_source, "出处：" + provenance);
        } else {
            // An empty or null provenance still shows the label, with "----" in place of the
            // source.
            holder.setText(R.id.tv_source, "出处：" + "----");
        }

        holder.setText(R.id.tv_department, "科室：" + ejks);
        holder.setText(R.id.tv_time, "发表时间：" + DateUtils.getDateToMinuteStrings(docPublishTime));
        // Runs after the text is set and hides the Chinese title when it is null or empty.
        holder.setVisibility(R.id.tv_cn_title, !(titleCn == null) && !titleCn.isEmpty());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When NoDoubleClick.check(500) returns true the tap is ignored, and no bundle or
                // navigation happens.
                if (NoDoubleClick.check(500)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("guide_id", itemData.getId());
                IntentUtils.getIntents().Intent(getContext(), GuideDetailsActivity.class,bundle);
            }
        });
    }
}
