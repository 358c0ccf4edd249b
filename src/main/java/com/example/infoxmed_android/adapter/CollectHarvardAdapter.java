/*
 * Binds ConsultingBean.DataBean rows onto item_collection with the time line hidden, and keeps
 * each row's tick on the item itself. Because of that, a tick survives recycling and rebinding,
 * and the items in the list show what is selected. setMultipleChoice switches every row in or out
 * of manage mode by rebinding them all.
 */
package com.example.infoxmed_android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.adapter.BaseAdapter;
import com.example.infoxmed_android.base.adapter.BaseViewHolder;
import com.example.infoxmed_android.bean.ConsultingBean;

import java.util.List;

/**
 * Rows of collected items by title; in manage mode each row shows a tick box and a tap ticks it.
 */
public class CollectHarvardAdapter extends BaseAdapter<ConsultingBean.DataBean> {

    private boolean multipleChoice;

    public CollectHarvardAdapter(Context context, List<ConsultingBean.DataBean> list) {
        super(context, R.layout.item_collection, null);
        refreshAdapter(list);
    }

    public void setDataBeans(List<ConsultingBean.DataBean> list) {
        refreshAdapter(list);
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
        notifyDataSetChanged();
    }

    @Override
    public void bind(BaseViewHolder holder, ConsultingBean.DataBean item, int position) {
        holder.setText(R.id.tv_title, item.getTitle());
        // item_collection is shared with the conference list, which fills tv_time; these rows have
        // no time, so the line is hidden.
        holder.setVisibility(R.id.tv_time, false);
        CheckBox select = holder.getView(R.id.cb_select);
        select.setVisibility(multipleChoice ? View.VISIBLE : View.GONE);
        select.setChecked(item.isSelected());
        // Outside manage mode the listener is set to null, which clears a tick listener that a
        // recycled view kept from manage mode.
        holder.itemView.setOnClickListener(multipleChoice ? v -> {
            item.setSelected(!item.isSelected());
            select.setChecked(item.isSelected());
        } : null);
    }
}
