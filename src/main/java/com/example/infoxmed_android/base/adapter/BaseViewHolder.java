/*
 * Caches each child view by id in a SparseArray, so findViewById runs once per id per holder, and
 * every setter goes through that cache. Images are handed to GlideUtils with the row's own
 * context.
 */
package com.example.infoxmed_android.base.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.util.GlideUtils;

/**
 * A row holder with setters by view id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // An id absent from the row stores null, so it is searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller uses the result.
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setVisibility(int viewId, boolean visible) {
        // false gives GONE, not INVISIBLE, so the view also gives up its space in the layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setImageUrl(int viewId, String url) {
        GlideUtils.loadImage(itemView.getContext(), url, getView(viewId));
    }

    public interface OnItemClickListener<T> {
        void onItemClick(BaseViewHolder holder, int position, T item, Object extra);

        void onItemLongClick(BaseViewHolder holder, int position, T item, Object extra);
    }
}
