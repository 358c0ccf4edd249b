/*
 * Lays out a horizontal strip of rounded buttons of equal width, one per title, and reports a tap
 * by the title's index to an optional listener. Each button is 28dp tall with a 6dp gap after it,
 * except the last one, so the strip ends flush.
 */
package com.example.infoxmed_android.weight.chat;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.util.shape.ShapeUtils;

import java.util.List;

/**
 * A row of action buttons under a document card, one per title; a tap passes the title's index.
 */
public class AiChatLiteraturePdfBottomView extends LinearLayout {

    /**
     * Null until setListener is called; taps before that do nothing.
     */
    private onListener listener;

    public AiChatLiteraturePdfBottomView(Context context, List<String> titles) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < titles.size(); i++) {
            TextView button = new TextView(context);
            button.setText(titles.get(i));
            button.setTextSize(12);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(context.getColor(R.color.color_4B639F));
            button.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(4), context.getColor(R.color.color_F0F4F9)));
            // A base width of 0 with weight 1 splits the row evenly: three titles each get a third
            // of the width less the gaps.
            LayoutParams params = new LayoutParams(0, ConvertUtils.dp2px(28), 1);
            params.setMarginEnd(i + 1 < titles.size() ? ConvertUtils.dp2px(6) : 0);
            // Copied into a final local so that each click lambda keeps its own index rather than
            // the loop variable.
            final int index = i;
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnListener(index);
                }
            });
            addView(button, params);
        }
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    public interface onListener {
        void OnListener(int index);
    }
}
