/*
 * Lists the steps of an evidence agent's thinking, each showing its display text and a status
 * indicator. Only the first step whose status is not "Done" shows a spinning arc; later "Working"
 * steps show the arc stopped, and "Done" steps hide the arc and show the completion icon. Each
 * bind finds that first unfinished index by scanning the whole list, so when the caller updates
 * statuses and notifies the adapter, the spinner moves to the next unfinished step.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsThinkingBean;
import com.example.infoxmed_android.weight.loading.RotatingArcView;

import java.util.List;

public class EvidenceThoughtProcessesAdapter extends RecyclerView.Adapter<EvidenceThoughtProcessesAdapter.EvidenceThoughtProcessesHolder> {
    private Context context;
    private List<WSResponseEvidenceAgentsThinkingBean> wsResponseEvidenceAgentsThinkingBean;

    public EvidenceThoughtProcessesAdapter(Context context, List<WSResponseEvidenceAgentsThinkingBean> wsResponseEvidenceAgentsThinkingBean) {
        this.context = context;
        this.wsResponseEvidenceAgentsThinkingBean = wsResponseEvidenceAgentsThinkingBean;
    }

    @NonNull
    @Override
    public EvidenceThoughtProcessesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evidence_thought_processes, parent, false);
        return new EvidenceThoughtProcessesHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EvidenceThoughtProcessesHolder holder, int position) {
        holder.tvTitle.setText(wsResponseEvidenceAgentsThinkingBean.get(position).getDisplay());
        // 检查是否是第一个未完成项
        boolean isFirstUncompleted = (position == getFirstUncompletedIndex());
        // A status other than "Working" or "Done" matches neither branch, so the holder's views
        // keep whatever state its previous bind left.
        if (wsResponseEvidenceAgentsThinkingBean.get(position).getStatus().equals("Working")) {
            if (isFirstUncompleted) {
                holder.rotatingArcView.setVisibility(View.VISIBLE);
                holder.iv_load_complete.setVisibility(View.GONE);
                holder.rotatingArcView.startAnimation();
            } else {
                // 停止后续项的动画
                holder.rotatingArcView.stopAnimation();
                holder.rotatingArcView.setVisibility(View.VISIBLE);
                holder.iv_load_complete.setVisibility(View.GONE);
            }
        } else if (wsResponseEvidenceAgentsThinkingBean.get(position).getStatus().equals("Done")) {
            // 已完成项停止动画
            holder.rotatingArcView.stopAnimation();
            holder.rotatingArcView.setVisibility(View.GONE);
            holder.iv_load_complete.setVisibility(View.VISIBLE);
        }
    }

    // 找到第一个未完成的index
    private int getFirstUncompletedIndex() {
        // Any status other than "Done" counts as unfinished, not only "Working".
        for (int i = 0; i < wsResponseEvidenceAgentsThinkingBean.size(); i++) {
            if (!wsResponseEvidenceAgentsThinkingBean.get(i).getStatus().equals("Done")) {
                return i;
            }
        }
        // -1 never equals a position, so when every step is done no arc spins.
        return -1; // 全部完成
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return (wsResponseEvidenceAgentsThinkingBean != null && !wsResponseEvidenceAgentsThinkingBean.isEmpty()) ? wsResponseEvidenceAgentsThinkingBean.size() : 0;
    }

    public class EvidenceThoughtProcessesHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public RotatingArcView rotatingArcView;
        public ImageView iv_load_complete;

        public EvidenceThoughtProcessesHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_think_title);
            rotatingArcView = itemView.findViewById(R.id.rotatingArcView);
            iv_load_complete = itemView.findViewById(R.id.iv_load_complete);
        }
    }
}
