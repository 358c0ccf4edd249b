/*
 * Renders one tab of a document's detail screen, chosen by the title argument: the chart list, the
 * full-text link, the document's fields, or an AI answer. newInstance packs the title, the
 * document and any charts into arguments, and onCreateView reads them back and maps the title to a
 * function id with functionIdOf. For AI tabs the fragment registers on EventBus and sends a
 * request through AIChatManager.sendApiMessage. onReply then appends matching streamed chunks to
 * the text until "[stop]" arrives. The speed-reading tab shares its finished result through static
 * fields of DocumentDetailsActivity, so a rebuilt tab can reuse it instead of asking again.
 */
package com.example.infoxmed_android.fragment.home.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.document.DocumentDetailsActivity;
import com.example.infoxmed_android.adapter.home.LiteratureDetailCharAdapter;
import com.example.infoxmed_android.bean.ChartBean;
import com.example.infoxmed_android.bean.DocumentBean;
import com.example.infoxmed_android.manager.chat.AIChatManager;
import com.example.infoxmed_android.util.JumpUtil;
import com.google.gson.Gson;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.AiChartMessageBean;
import com.yf.module_data.home.ai.AiChatSpeedReadingBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab of the document page. 详情: the document's fields; 图表: the charts, a tap opens the
 * image; 原文: the full text's link; each AI tab asks its function over the document socket
 * (EventBus 1024, replies 1025) and shows the answer as it arrives.
 */
public class AiDocumentDetailsFragment extends Fragment {

    private String title;
    private DocumentBean.DataBean dataBean;
    /**
     * 0 for the tabs without AI; otherwise the id sent with the request and compared with every
     * reply in onReply.
     */
    private int functionId;
    private TextView mTvContent;
    private AIChatManager mAiChatManager;
    /**
     * Collects the streamed chunks of the current request; ask clears it so a repeated request
     * starts empty.
     */
    private final StringBuilder answer = new StringBuilder();

    public static AiDocumentDetailsFragment newInstance(String title, DocumentBean.DataBean dataBean) {
        return newInstance(title, dataBean, null);
    }

    public static AiDocumentDetailsFragment newInstance(String title, DocumentBean.DataBean dataBean, List<ChartBean.DataBean> charts) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("dataBean", dataBean);
        if (charts != null) {
            // Copied into an ArrayList because putSerializable needs a Serializable value, which
            // the List interface doesn't promise.
            args.putSerializable("charts", new ArrayList<>(charts));
        }
        AiDocumentDetailsFragment fragment = new AiDocumentDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The AI function of a tab; 0 for the tabs that show the document itself. */
    private static int functionIdOf(String title) {
        // Titles not listed, such as the details, chart and full-text tabs, give 0; a null title
        // makes the switch throw NullPointerException.
        switch (title) {
            case "翻译":
                return 112;
            case "对话PDF":
                return 113;
            case "AI解读":
                return 114;
            case "生成PPT":
                return 116;
            case "脑图":
                return 117;
            case "速读":
                // 1151 marks the speed-reading tab, whose finished result is cached in
                // DocumentDetailsActivity.
                return 1151;
            default:
                return 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai_document_details, container, false);
        title = getArguments().getString("title");
        dataBean = (DocumentBean.DataBean) getArguments().getSerializable("dataBean");
        functionId = functionIdOf(title);
        mTvContent = view.findViewById(R.id.tv_content);
        TextView mTvLink = view.findViewById(R.id.tv_link);
        String qiniuUrl = dataBean.getQiniuUrl();
        // A PDF counts as available when qiniuUrl is exactly "1" or contains "https". For example,
        // "1" gives true, and a value that is neither "1" nor contains "https" gives false.
        boolean hasPdf = !StringUtils.isEmpty(qiniuUrl) && (qiniuUrl.equals("1") || qiniuUrl.contains("https"));
        // The chart tab hides the scroll view and shows the list instead; tapping a row opens that
        // chart's url through JumpUtil.
        if (DocumentDetailsActivity.DOCUMENT_DETAILS_CHAR.equals(title)) {
            List<ChartBean.DataBean> charts = (List<ChartBean.DataBean>) getArguments().getSerializable("charts");
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            view.findViewById(R.id.scrollView).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            LiteratureDetailCharAdapter adapter = new LiteratureDetailCharAdapter(getContext(), charts);
            adapter.setListener(position -> JumpUtil.mNewJump(getContext(), charts.get(position).getUrl()));
            recyclerView.setAdapter(adapter);
        } else if ("原文".equals(title)) {
            // Uses qiniuUrl itself when it starts with "http"; otherwise the link is built from
            // the document's PMID.
            String link = qiniuUrl.startsWith("http") ? qiniuUrl : "https://pubmed.ncbi.nlm.nih.gov/" + dataBean.getPmid() + "/";
            mTvContent.setText(dataBean.getDocTitle());
            mTvLink.setVisibility(View.VISIBLE);
            mTvLink.setText("原文链接：" + link);
            mTvLink.setOnClickListener(v -> JumpUtil.mNewJump(getContext(), link));
        } else if (functionId == 0) {
            mTvContent.setText(details());
            if (hasPdf) {
                mTvLink.setVisibility(View.VISIBLE);
                mTvLink.setText("查看原文");
                mTvLink.setOnClickListener(v -> ((DocumentDetailsActivity) getActivity()).seeDocumentPdf());
            }
        } else {
            // Registered before ask sends the request, so replies to it reach onReply.
            EventBus.getDefault().register(this);
            AiChatSpeedReadingBean speedReading = DocumentDetailsActivity.mSpeedReading;
            // The cached speed-reading text is reused only when it belongs to the current document
            // and its stream has finished; otherwise the tab asks again.
            if (functionId == 1151 && speedReading != null && speedReading.getDocumentId() == DocumentDetailsActivity.mDocumentId
                    && DocumentDetailsActivity.isReturnCompletion) {
                mTvContent.setText(speedReading.getContent());
            } else {
                ask();
            }
        }
        return view;
    }

    private String details() {
        // Empty text fields show "---" through text(), while the PMID is appended as it is.
        return "标题：" + text(dataBean.getDocTitle())
                + "\n作者：" + text(dataBean.getDocAuthor())
                + "\n来源期刊：" + text(dataBean.getDocSourceJournal())
                + "\n发表时间：" + text(dataBean.getDocPublishTime())
                + "\n文献类型：" + text(dataBean.getDocPublishType())
                + "\n关键词：" + text(dataBean.getDocKeywords())
                + "\nPMID：" + dataBean.getPmid()
                + "\n\n摘要：" + text(dataBean.getDocAbstract());
    }

    private static String text(String value) {
        return StringUtils.isEmpty(value) ? "---" : value;
    }

    private void ask() {
        mTvContent.setText("正在生成…");
        answer.setLength(0);
        // For speed reading, the activity flags record that a request is running and that no
        // finished result exists until onReply sees "[stop]".
        if (functionId == 1151) {
            DocumentDetailsActivity.isRequestSpeedReading = true;
            DocumentDetailsActivity.isReturnCompletion = false;
        }
        // A new manager per request, so its isNew starts at 1 and the request goes out as a new
        // session.
        mAiChatManager = new AIChatManager(getContext());
        Map<String, Object> attachment = new HashMap<>();
        // The document id travels in the attachment, which replies carry back; onReply checks it
        // to keep only this document's answers.
        attachment.put("documentId", DocumentDetailsActivity.mDocumentId);
        // Builds a user message (type 1) whose content is the document title; sendApiMessage
        // strips the keys only the screen uses and posts the request as EventBus 1024.
        mAiChatManager.sendApiMessage(new Gson().toJson(mAiChatManager.getSendMessageData(1, functionId, title, null,
                dataBean.getDocTitle(), mAiChatManager.getIsNew(), attachment, null)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReply(EventMessageBean event) {
        // Only socket replies (id 1025) that carry an AiChartMessageBean are handled; other bus
        // events are ignored.
        if (event.getId() != 1025 || !(event.getObject() instanceof AiChartMessageBean)) {
            return;
        }
        AiChartMessageBean reply = (AiChartMessageBean) event.getObject();
        Object attachment = reply.getAttachment();
        // Several tabs can listen at once, so a reply must match this tab's function id and the
        // document id in its attachment.
        if (reply.getFunctionId() != functionId || !(attachment instanceof Map)
                || ((Number) ((Map<?, ?>) attachment).get("documentId")).intValue() != dataBean.getId()) {
            return;
        }
        String content = String.valueOf(reply.getContent());
        // "[stop]" ends the stream and is never shown. For speed reading, it stores the collected
        // answer and marks it complete, so a new tab instance can show it without asking.
        if ("[stop]".equals(content)) {
            if (functionId == 1151) {
                AiChatSpeedReadingBean speedReading = new AiChatSpeedReadingBean();
                speedReading.setDocumentId(dataBean.getId());
                speedReading.setContent(answer.toString());
                DocumentDetailsActivity.mSpeedReading = speedReading;
                DocumentDetailsActivity.isReturnCompletion = true;
            }
            return;
        }
        // Each chunk is appended, and the view is set to the whole text received so far.
        answer.append(content);
        mTvContent.setText(answer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
