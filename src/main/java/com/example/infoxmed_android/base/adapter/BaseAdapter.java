/*
 * Keeps rows in its own list, which refreshAdapter either replaces or appends to, and posts a full
 * redraw after each change. Each holder inflates layoutId. On every bind the row's click and
 * long-click handlers are set again before the subclass's bind fills the row, and the
 * constructor's extra object rides along unchanged to every click.
 */
package com.example.infoxmed_android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout: keeps the items and calls {@link #bind} per row; a row tap
 * reaches the OnItemClickListener with the adapter's extra object.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    private final int layoutId;
    private final Object extra;
    private final List<T> list = new ArrayList<>();
    /**
     * Read at bind time, so a listener set after rows are bound reaches only rows bound later.
     */
    private BaseViewHolder.OnItemClickListener<T> onItemClickListener;

    public BaseAdapter(Context context, int layoutId, Object extra) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.extra = extra;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract void bind(BaseViewHolder holder, T item, int position);

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    /** replace: the list becomes this one; else it is appended. */
    public void refreshAdapter(List<T> items, boolean replace) {
        if (replace) {
            list.clear();
        }
        // A null list with replace true empties the adapter. With replace false the rows stay as
        // they are, but a full redraw is still posted.
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void refreshAdapter(List<T> items) {
        refreshAdapter(items, true);
    }

    /**
     * Redraws one row from the current list without changing any item.
     */
    public void refreshAdapter(int position) {
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        T item = list.get(position);
        if (onItemClickListener != null) {
            // The position is read at tap time through getAdapterPosition, so it can differ from
            // the bind position and can be -1 while the row is being removed. The item is the one
            // captured at bind.
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(holder, holder.getAdapterPosition(), item, extra));
            holder.itemView.setOnLongClickListener(v -> {
                onItemClickListener.onItemLongClick(holder, holder.getAdapterPosition(), item, extra);
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
        bind(holder, item, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
