/*
 * Shows reference titles prefixed with their 1-based number. While limitItemCount is true,
 * getItemCount caps the rows at LIMIT_COUNT. setLimitItemCount only flips the flag, so the caller
 * must notify the adapter before the row count changes on screen. Clicks report the holder's
 * current adapter position to the optional listener.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsListBean;

import java.util.List;

/**
 * The numbered references under an evidence reply: the first few until the limit is turned off
 * ("more"); a tap hands the row's position to the listener.
 */
public class EvidenceAgentsReferencesListAdapter extends RecyclerView.Adapter<EvidenceAgentsReferencesListAdapter.ViewHolder> {
    /**
     * Rows shown while limited: with 5 references the list shows 3; with 2 it shows 2.
     */
    private static final int LIMIT_COUNT = 3;
    private Context context;
    private List<WSResponseEvidenceAgentsListBean.DataBean> list;
    /**
     * Starts limited, so a fresh adapter shows at most LIMIT_COUNT rows.
     */
    private boolean limitItemCount = true;
    private onListener listener;

    public EvidenceAgentsReferencesListAdapter(Context context, List<WSResponseEvidenceAgentsListBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setLimitItemCount(boolean limitItemCount) {
        this.limitItemCount = limitItemCount;
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_evidence_agents_references, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Numbering comes from the row position, so row 0 reads "1. " followed by its title.
        holder.tvTitle.setText((position + 1) + ". " + list.get(position).getTitle());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition is read at tap time, not the bound position, so the index
                // follows later moves. It is RecyclerView.NO_POSITION (-1) while the row is being
                // removed.
                listener.OnListener(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Math.min keeps the cap from exceeding the list: limited with 1 reference gives 1 row,
        // unlimited with 7 gives 7.
        return limitItemCount ? Math.min(LIMIT_COUNT, list.size()) : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface onListener {
        void OnListener(int position);
    }
}
