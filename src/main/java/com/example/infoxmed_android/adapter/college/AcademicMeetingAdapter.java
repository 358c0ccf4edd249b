/*
 * Binds collected-conference rows onto item_collection, showing the Chinese title when there is
 * one and a time line with a fixed label. Each row's tick lives on the item itself, so it survives
 * recycling and the items show the selection. setMultipleChoice switches every row in or out of
 * manage mode by rebinding them all.
 */
package com.example.infoxmed_android.adapter.college;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.adapter.BaseAdapter;
import com.example.infoxmed_android.base.adapter.BaseViewHolder;
import com.example.infoxmed_android.bean.college.AcademicMeetingBean;

import java.util.List;

/**
 * Rows of collected conferences; in manage mode each row shows a tick box and a tap ticks it.
 */
public class AcademicMeetingAdapter extends BaseAdapter<AcademicMeetingBean.DataData> {

    private boolean multipleChoice;

    public AcademicMeetingAdapter(Context context, List<AcademicMeetingBean.DataData> list) {
        super(context, R.layout.item_collection, null);
        refreshAdapter(list);
    }

    public void setDataBeans(List<AcademicMeetingBean.DataData> list) {
        refreshAdapter(list);
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
        notifyDataSetChanged();
    }

    @Override
    public void bind(BaseViewHolder holder, AcademicMeetingBean.DataData item, int position) {
        // An empty or null Chinese title falls back to the plain title.
        holder.setText(R.id.tv_title, StringUtils.isEmpty(item.getTitleZh()) ? item.getTitle() : item.getTitleZh());
        holder.setText(R.id.tv_time, "时间：" + item.getMeetingTime());
        CheckBox select = holder.getView(R.id.cb_select);
        select.setVisibility(multipleChoice ? View.VISIBLE : View.GONE);
        select.setChecked(item.isSelected());
        // In normal mode the listener is set to null, which clears a tick listener left on a
        // recycled view from manage mode.
        holder.itemView.setOnClickListener(multipleChoice ? v -> {
            item.setSelected(!item.isSelected());
            select.setChecked(item.isSelected());
        } : null);
    }
}
