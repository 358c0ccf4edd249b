/*
 * Renders the steps of a multi-step loading process, one ProgressBean per row with a heading, a
 * subheading and a completed flag. On every bind the first uncompleted step is worked out again.
 * Completed steps show the done icon and subheading. The first pending step calls startAnimation
 * on rotatingArcView unless the message bean's bottom hint is null or the stop marker. Later
 * pending steps are stopped and hidden.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.yf.module_data.home.ai.ChartMessageBean;
import com.yf.module_data.home.ai.more.WSResponseBlankSpotLoadBean;

import java.util.ArrayList;

public class BlankSpotLoadContentAdapter extends RecyclerView.Adapter<BlankSpotLoadContentHolder> {

    /**
     * Both the list and messageBean are held by reference, not copied, so changes to them appear
     * once the adapter is notified and rebinds.
     */
    private ArrayList<WSResponseBlankSpotLoadBean.ProgressBean> list;
    private ChartMessageBean messageBean;
    private int currentAnimatingIndex = -1;

    public BlankSpotLoadContentAdapter(ArrayList<WSResponseBlankSpotLoadBean.ProgressBean> progress, ChartMessageBean bean) {
        this.list = progress;
        messageBean = bean;
    }

    @NonNull
    @Override
    public BlankSpotLoadContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_blank_spot_load_content_item, parent, false);

        return new BlankSpotLoadContentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BlankSpotLoadContentHolder holder, int position) {

        holder.tvTitle.setText(list.get(position).getMainHeading());

        // Recomputed with a full scan on every bind. When every step is complete it is -1, so no
        // row counts as current.
        boolean isCurrentPosition = position == getFirstUncompletedIndex();

        if (list.get(position).isCompleted()) {
            // 已完成，停止动画（如果之前正在动画）并显示完成状态
            holder.rotatingArcView.stopAnimation();
            holder.rotatingArcView.setVisibility(View.GONE);
            holder.iv_load_complete.setVisibility(View.VISIBLE);
            holder.tvDesc.setVisibility(View.VISIBLE);

            holder.tvDesc.setText(list.get(position).getSubheading());
        } else {
            // The current step animates only when the hint is non-null and not "[对话终止]". A null
            // hint also drops it into the stopped branch.
            if (isCurrentPosition && messageBean.getWorkFlowBottomHint()!=null && !messageBean.getWorkFlowBottomHint().equals("[对话终止]")) {
                // 当前正在处理，显示动画
                holder.rotatingArcView.setVisibility(View.VISIBLE);
                holder.iv_load_complete.setVisibility(View.GONE);
                holder.tvDesc.setVisibility(View.GONE);

                holder.rotatingArcView.startAnimation();
            } else {
                // 其他未完成的项或对话已终止，停止动画
                holder.rotatingArcView.stopAnimation();
                holder.iv_load_complete.setVisibility(View.GONE);
                holder.tvDesc.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the index of the first step whose isCompleted is false, so flags true, true, false,
     * false give 2, and an empty list gives -1.
     */
    private int getFirstUncompletedIndex() {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isCompleted()) {
                return i;
            }
        }
        return -1;
    }


}
