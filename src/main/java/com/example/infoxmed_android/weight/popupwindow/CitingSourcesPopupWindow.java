/*
 * Bottom sheet that shows one matched citation sentence between its prefix and tail text, with the
 * matched part highlighted, and opens the source it came from. The constructor stores the sentence
 * and the full list of evidence results, and onCreate builds the highlighted text and wires both
 * buttons. Tapping the full-article button searches the list for the first data item whose match
 * sentences contain this sentence's id. It pairs that item with its result's evidence_db label,
 * and the label picks which details screen to open.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.GuideDetailsActivity;
import com.example.infoxmed_android.activity.home.document.DocumentDetailsActivity;
import com.example.infoxmed_android.base.BaseWebViewActivity;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsListBean;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.shape.ShapeUtils;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * 展示引用来源句子，并可跳转到对应原文
 */
public class CitingSourcesPopupWindow extends BottomPopupView {

    /**
     * Search results grouped by source; each element carries an evidence_db label and a list of
     * data items, and the list is read only when the full-article button resolves its target.
     */
    private List<WSResponseEvidenceAgentsListBean> typedList;
    private WSResponseEvidenceAgentsListBean.DataBean.MatchSentencesBean matchSentence;

    public CitingSourcesPopupWindow(@NonNull Context context, WSResponseEvidenceAgentsListBean.DataBean.MatchSentencesBean matchSentencesBean, List<WSResponseEvidenceAgentsListBean> typedList) {
        super(context);
        this .matchSentence = matchSentencesBean;
        this.typedList = typedList;
    }
    @Override
    protected void onCreate() {
        super.onCreate();

        TextView content = findViewById(R.id.tv_content);

        TextView  mShutDown = findViewById(R.id.tv_shut_down);
        TextView mFullArticle = findViewById(R.id.tv_full_article);
        String id = matchSentence.getId();
        String sentence = matchSentence.getSentence();
        String prefixSentence = matchSentence.getPrefix_sentence();
        String tailSentence = matchSentence.getTail_sentence();
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(prefixSentence);
        // start and end bracket only the matched sentence, e.g. a 10-char prefix and a 25-char
        // sentence give the span [10, 35), so the prefix and tail stay unhighlighted.
        int start = spannable.length();
        spannable.append(sentence);
        int end = spannable.length();
        // EXCLUSIVE_EXCLUSIVE keeps the tail text appended next from taking on the highlight.
        spannable.setSpan(new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_E1ECFF)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(tailSentence);
        content.setText(spannable);
        mFullArticle.setOnClickListener(v -> handleMatchSentence(matchSentence.getId()));
        mShutDown.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(20),ContextCompat.getColor(getContext(),R.color.color_F5F7FB)));
        mShutDown.setOnClickListener(v -> dismiss());
    }

    private void handleMatchSentence(String id) {
        // Flattens every result into (evidence_db, data item) pairs in list order, keeps those
        // whose match sentences include the id, and navigates with the first; if none match, the
        // tap does nothing.
        typedList.stream().flatMap(this::flatMapToEntries).filter(entry -> hasMatchingSentence(entry.getValue(), id)).findFirst().ifPresent(this::navigateToMatchedEntry);
    }

    /**
     * Tags each data item of one result with that result's evidence_db label, so the label is
     * still known after flattening.
     */
    private Stream<Map.Entry<String, WSResponseEvidenceAgentsListBean.DataBean>> flatMapToEntries(WSResponseEvidenceAgentsListBean bean) {
        return bean.getData().stream().map(dataBean -> new AbstractMap.SimpleEntry<>(bean.getEvidence_db(), dataBean));
    }

    private boolean hasMatchingSentence(WSResponseEvidenceAgentsListBean.DataBean dataBean, String targetId) {
        return dataBean.getMatch_sentences().stream().anyMatch(sentence -> targetId.equals(sentence.getId()));
    }

    private void navigateToMatchedEntry(Map.Entry<String, WSResponseEvidenceAgentsListBean.DataBean> entry) {
        // The key is the source label and the id is the data item's own int id, not the sentence
        // id used for matching.
        navigateToActivity(entry.getKey(), entry.getValue().getId());
    }
    private void navigateToActivity(String db, int id) {
         Bundle bundle = new Bundle();
        // Each recognised label puts the id into the bundle in a different form: a string document
        // id, an int guide id, or a web page URL with the id appended as a query parameter; any
        // other label hits default and no screen opens.
        switch (db) {
            case "文献库":
                bundle.putString(DocumentDetailsActivity.DOCUMENT_ID, String.valueOf(id));
                IntentUtils.getIntents().Intent(getContext(), DocumentDetailsActivity.class, bundle);
                break;
            case "指南库":
                bundle.putInt("guide_id", id);
                IntentUtils.getIntents().Intent(getContext(), GuideDetailsActivity.class, bundle);
                break;
            case "循证库":
                bundle.putString("url", "https://h5.app.example/newH5pages/#/ebmDetail?id=" + id);
                IntentUtils.getIntents().Intent(getContext(), BaseWebViewActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_citing_sources;
    }
}
