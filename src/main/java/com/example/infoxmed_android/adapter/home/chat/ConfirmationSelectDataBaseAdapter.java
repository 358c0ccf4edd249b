/*
 * Two-level list: each outer row binds one ConfirmationSelectDataBean, and onBindViewHolder gives
 * the row's inner RecyclerView a fresh three-column grid and ConfirmationSelectDataChildAdapter.
 * The child adapter receives the outer position. Its taps are relayed unchanged, with the group
 * and child indexes, to the callback given at construction, so the owner gets all three values
 * from one interface.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.home.ConfirmationSelectDataBean;

import java.util.List;

/**
 * The database groups of the selection popup: each group's title over a grid of its databases
 * (ConfirmationSelectDataChildAdapter); a tap on a database is passed on with its positions.
 */
public class ConfirmationSelectDataBaseAdapter extends RecyclerView.Adapter<ConfirmationSelectDataBaseAdapter.ViewHolder> {
    private Context context;
    private List<ConfirmationSelectDataBean> list;
    /**
     * Passed in once at construction and never replaced; every group's relay lambda calls it.
     */
    private OnChildItemClickCallback callback;

    public interface OnChildItemClickCallback {
        void onItemClicked(ConfirmationSelectDataBean.DataBean clickedBean, int groupPosition, int childPosition);
    }

    public ConfirmationSelectDataBaseAdapter(Context context, List<ConfirmationSelectDataBean> list, OnChildItemClickCallback callback) {
        this.context = context;
        // Stored as given, not copied; getItemCount and each bind read this list directly, so
        // later changes need a notify call.
        this.list = list;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_confirmation_select_data_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ConfirmationSelectDataBean group = list.get(position);
        holder.tvTitle.setText(group.getTitle());
        // A new layout manager and child adapter are made on every bind, including for a recycled
        // holder, so nothing of the previous group's grid carries over.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // The outer position is handed to the child adapter. The lambda forwards whatever bean,
        // group and child indexes that adapter reports.
        holder.recyclerView.setAdapter(new ConfirmationSelectDataChildAdapter(context, group.getSelectDataBeans(), position,
                (bean, groupPosition, childPosition) -> callback.onItemClicked(bean, groupPosition, childPosition)));
    }

    @Override
    public int getItemCount() {
        // One row per group; an empty list shows nothing.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        RecyclerView recyclerView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }
}
