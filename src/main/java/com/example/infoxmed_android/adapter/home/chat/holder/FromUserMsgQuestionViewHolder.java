/*
 * bind collects question strings from the message content, then rebuilds the question container
 * with one inflated TextView per non-blank question. List content is used item by item; other
 * non-null content goes through examples, which reads it as JSON. Each tap forwards the trimmed
 * text to the listener held since construction.
 */
package com.example.infoxmed_android.adapter.home.chat.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.OnAiItemClickListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yf.module_data.home.ai.AiChartMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggested questions, one per item of the getPromptExamples answer's data (or of a list); a tap hands the
 * question to the listener.
 */
public class FromUserMsgQuestionViewHolder extends RecyclerView.ViewHolder {
    private final LinearLayout mLlQuestion;
    private final OnAiItemClickListener mAiItemListener;

    public FromUserMsgQuestionViewHolder(View itemView, OnAiItemClickListener listener) {
        super(itemView);
        mLlQuestion = itemView.findViewById(R.id.ll_question);
        mAiItemListener = listener;
    }

    /** The examples of a getPromptExamples answer (its "data" array); none when it can't be read. */
    public static List<String> examples(Object answer) {
        List<String> questions = new ArrayList<>();
        try {
            // Expects an object whose "data" member is an array, e.g. {"data":["a","b"]} gives [a,
            // b]. Unparsable text, a missing "data" key or a non-primitive item throws, and the
            // catch keeps the items read before it: {"data":["a",{}]} gives [a].
            for (JsonElement question : JsonParser.parseString(String.valueOf(answer)).getAsJsonObject().getAsJsonArray("data")) {
                questions.add(question.getAsString());
            }
        } catch (RuntimeException e) {
            // no examples
        }
        // Empty when parsing failed before the first item.
        return questions;
    }

    public void bind(AiChartMessageBean bean, int position) {
        List<String> questions = new ArrayList<>();
        // A List is taken as ready questions; each item goes through String.valueOf, so a null
        // item becomes the text "null".
        if (bean.getContent() instanceof List) {
            for (Object item : (List<?>) bean.getContent()) {
                questions.add(String.valueOf(item));
            }
        } else if (bean.getContent() != null) {
            questions.addAll(examples(bean.getContent()));
        }
        // Old question views are cleared first so a recycled holder shows only this message's
        // questions.
        mLlQuestion.removeAllViews();
        for (String question : questions) {
            // Blank entries such as "  " get no view.
            if (question.trim().isEmpty()) {
                continue;
            }
            TextView item = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_msgfrom_question, mLlQuestion, false);
            item.setText(question.trim());
            item.setOnClickListener(v -> {
                if (mAiItemListener != null) {
                    // Sends the trimmed text, matching what is shown; with a null listener the tap
                    // does nothing.
                    mAiItemListener.onItemQuestionClick(question.trim());
                }
            });
            mLlQuestion.addView(item);
        }
    }
}
