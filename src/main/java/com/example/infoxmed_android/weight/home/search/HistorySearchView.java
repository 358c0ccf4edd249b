/*
 * Builds its whole layout in code: a header row holding a title and a clear action, then one row
 * of chips that scrolls horizontally. The chips are read once, at construction, from
 * SearchHistoryUtils for historyKey. Taps go to the OnListener set through mOnListener. The clear
 * tap removes no chips itself, so the host must rebuild or remove this view to show the changed
 * history.
 */
package com.example.infoxmed_android.weight.home.search;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.util.shape.ShapeUtils;
import com.example.infoxmed_android.weight.searchhistory.utils.SearchHistoryUtils;

/**
 * The stored search terms of one key as chips, with a clear-all.
 */
public class HistorySearchView extends LinearLayout {

    private OnListener listener;

    public HistorySearchView(Context context, String historyKey) {
        super(context);
        setOrientation(VERTICAL);
        // pad is 8dp in pixels; at density 2.75 it is 22px. The chips get 16dp of horizontal
        // padding, 8dp of vertical padding and a 16dp corner radius from it.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        RelativeLayout header = new RelativeLayout(context);
        TextView title = new TextView(context);
        title.setText("历史搜索");
        title.setTextColor(context.getColor(R.color.color_333333));
        header.addView(title);
        TextView clear = new TextView(context);
        clear.setText("清空");
        clear.setTextColor(context.getColor(R.color.color_999999));
        RelativeLayout.LayoutParams end = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the clear action to the end edge of the header, opposite the title.
        end.addRule(RelativeLayout.ALIGN_PARENT_END);
        header.addView(clear, end);
        clear.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHistorySearchClear();
            }
        });
        addView(header);
        LinearLayout chips = new LinearLayout(context);
        // Chips follow the stored order, newest first. An empty history gives an empty row, but
        // the header still shows.
        for (String term : SearchHistoryUtils.getSearchHistory(context, historyKey)) {
            TextView chip = new TextView(context);
            chip.setText(term);
            chip.setTextColor(context.getColor(R.color.color_666666));
            chip.setPadding(pad * 2, pad, pad * 2, pad);
            chip.setBackground(ShapeUtils.createRoundRect(pad * 2, context.getColor(R.color.color_F5F7FB)));
            chip.setOnClickListener(v -> {
                if (listener != null) {
                    // Each chip captures its own term, so a tap reports the text that chip shows.
                    listener.onHistorySearchContent(term);
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only the top and end margins are set, so the first chip lines up with the start
            // edge.
            lp.setMargins(0, pad, pad, 0);
            chips.addView(chip, lp);
        }
        // Wrapping the chips in a scroll view keeps a long history on one line instead of
        // squeezing it.
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(chips);
        addView(scroll);
    }

    public void mOnListener(OnListener listener) {
        this.listener = listener;
    }

    public interface OnListener {
        void onHistorySearchClear();

        void onHistorySearchContent(String term);
    }
}
