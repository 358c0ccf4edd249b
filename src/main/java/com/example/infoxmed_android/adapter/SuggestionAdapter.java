/*
 * Keeps its own copy of the suggestion rows, which setData refills completely, and inflates
 * item_suggestion for each row. A tap passes only the row's word, not the bean, to the listener.
 * Because the listener is read at tap time, it can be set or replaced at any point.
 */
package com.example.infoxmed_android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.college.SuggesTionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of search suggestions; a tap hands the row's word to the listener.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {
    /**
     * This is a private copy, so later changes to the list handed to setData don't show until
     * setData is called again.
     */
    private final List<SuggesTionBean.DataBean> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String suggestion);
    }

    /**
     * Clears before adding, so the rows are replaced rather than appended; a null list makes
     * addAll throw.
     */
    public void setData(List<SuggesTionBean.DataBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The word is captured at bind time, so a tap reports the word this row shows.
        String word = list.get(position).getWord();
        holder.tvSuggestion.setText(word);
        holder.itemView.setOnClickListener(v -> {
            // Until a listener is set, taps are ignored.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(word);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvSuggestion;

        ViewHolder(View itemView) {
            super(itemView);
            tvSuggestion = itemView.findViewById(R.id.tv_suggestion);
        }
    }
}
