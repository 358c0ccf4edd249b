/*
 * Shows the document count, registers on EventBus, then sends one chat request that names the
 * document ids; the reply arrives later as events. The first event 1063 supplies linkId. After
 * that, event 1059 chunks that carry that link id and message type 8 are appended and shown. The
 * subscription ends on dismiss.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.manager.chat.AIChatManager;
import com.example.infoxmed_android.net.sse.ChatSSEClient;
import com.lxj.xpopup.core.BottomPopupView;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.AiChartMessageBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AI analysis of the documents handed in: shows how many there are, asks the AI chat (智能搜索,
 * over ChatSSEClient) about their ids and shows the reply as it streams.
 */
public class AiChatAnalysisPopupWindow extends BottomPopupView {

    private final int count;
    private final List<Integer> documentIds;
    private TextView mTvContent;
    private String linkId;
    /**
     * Collects the streamed chunks across events; the whole text so far is shown after each chunk.
     */
    private final StringBuilder answer = new StringBuilder();

    public AiChatAnalysisPopupWindow(@NonNull Context context, int count, Object object, List<Integer> documentIds) {
        super(context);
        this.count = count;
        this.documentIds = documentIds;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_ai_chat_analysis;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.tv_count)).setText("AI分析：共" + count + "篇文献");
        mTvContent = findViewById(R.id.tv_content);
        mTvContent.setText("正在分析…");
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        // Registered before the request is sent, so no reply event arrives while nobody is
        // listening.
        EventBus.getDefault().register(this);
        AIChatManager manager = new AIChatManager(getContext());
        Map<String, Object> attachment = new HashMap<>();
        attachment.put("documentIds", documentIds);
        // Joins the ids with commas: [12, 7, 30] gives "12,7,30", and an empty list gives an empty
        // string.
        StringBuilder ids = new StringBuilder();
        for (Integer id : documentIds) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        ChatSSEClient.getInstance().sendMessage(manager.getSendMessageData(null, 1, 0, "分析这些文献：" + ids, 1, attachment));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessageBean event) {
        // Only the first 1063 event sets linkId; any later one is ignored while linkId is set.
        if (event.getId() == 1063 && linkId == null) {
            linkId = event.getMessage();
        } else if (event.getId() == 1059 && event.getObject() instanceof AiChartMessageBean) {
            AiChartMessageBean reply = (AiChartMessageBean) event.getObject();
            // Chunks that arrive before linkId is known, belong to another link, or have a
            // different message type are dropped. The "[stop]" marker is never appended.
            if (linkId == null || !linkId.equals(reply.getLinkId()) || reply.getMessageType() != 8
                    || "[stop]".equals(reply.getContent())) {
                return;
            }
            answer.append(reply.getContent());
            mTvContent.setText(answer);
        }
    }

    @Override
    protected void onDismiss() {
        // Unregistering here ends the subscription started in onCreate, so later reply events no
        // longer reach this popup.
        EventBus.getDefault().unregister(this);
    }
}
