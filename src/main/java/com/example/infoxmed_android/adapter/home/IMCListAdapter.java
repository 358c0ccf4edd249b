/*
 * Binds conference list entries: a highlighted title, an optional highlighted Chinese title and an
 * optional time line. A tap opens the conference detail screen with the item's id.
 */
package com.example.infoxmed_android.adapter.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.conference.IMCDetailPageActivity;
import com.example.infoxmed_android.base.adapter.BaseAdapter;
import com.example.infoxmed_android.base.adapter.BaseViewHolder;
import com.example.infoxmed_android.bean.home.imc.MettingListBean;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.SearchHighlightUtile;

public class IMCListAdapter extends BaseAdapter<MettingListBean.DataBean.ListBean> {

    /**
     * The layout id and the extra argument go straight to BaseAdapter; this class only supplies
     * bind.
     */
    public IMCListAdapter(Context context, int layoutId, Object object) {
        super(context, layoutId, object);
    }

    @Override
    public void bind(BaseViewHolder viewHolder, MettingListBean.DataBean.ListBean listBean, int position) {
        TextView title = viewHolder.itemView.findViewById(R.id.tv_title);
        TextView titleZh = viewHolder.itemView.findViewById(R.id.tv_zh_title);

        // Both titles are parsed with parseHtml using the same color resource, so their markup is
        // styled the same way.
        title.setText(SearchHighlightUtile.parseHtml(listBean.getTitle(), ContextCompat.getColor(getContext(), R.color.color_4B639F)));
        // Visibility is set in both branches because the holder may be reused from an item where
        // this line was hidden.
        if (StringUtils.isEmpty(listBean.getTitleZh())) {
            viewHolder.setVisibility(R.id.tv_zh_title, false);
        } else {
            viewHolder.setVisibility(R.id.tv_zh_title, true);
            titleZh.setText(SearchHighlightUtile.parseHtml(listBean.getTitleZh(), ContextCompat.getColor(getContext(), R.color.color_4B639F)));
        }
        if (StringUtils.isEmpty(listBean.getMeetingTime())) {
            viewHolder.setVisibility(R.id.tv_time, false);
        } else {
            viewHolder.setVisibility(R.id.tv_time, true);
            viewHolder.setText(R.id.tv_time, "时间：" + listBean.getMeetingTime());
        }

        // 条目的点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The detail screen receives the id under the key "id"; listBean is captured per
                // bind, so the tap opens the item shown in this row.
                bundle.putInt("id", listBean.getId());
                IntentUtils.getIntents().Intent(getContext(), IMCDetailPageActivity.class, bundle);
            }
        });
    }
}
