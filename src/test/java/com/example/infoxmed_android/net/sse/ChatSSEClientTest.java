/*
 * Drives the chat stream against the stub server: a question built by AIChatManager goes out
 * through the ChatSSEClient singleton, and every EventMessageBean posted on EventBus is recorded
 * in order. Replies come as events with id 1059 carrying an AiChartMessageBean whose message type
 * tells the piece apart. Type 8 pieces are answer text and end with one whose content is [stop].
 * The tests cover plain answers, evidence steps and references with the stored history, and
 * stopping a reply early.
 */
package com.example.infoxmed_android.net.sse;

import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsListBean;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsThinkingBean;
import com.example.infoxmed_android.callback.NetworkCallback;
import com.example.infoxmed_android.manager.chat.AIChatManager;
import com.example.infoxmed_android.net.OkHttpUtil;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.AiChartMessageBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChatSSEClientTest extends ServerTest {

    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<EventMessageBean> events = new ArrayList<>();
    private final AIChatManager manager = new AIChatManager(RuntimeEnvironment.getApplication());

    @Before
    public void listen() throws Exception {
        // Sign-in comes before registering, so every recorded event belongs to a signed-in
        // session.
        signIn();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMessageBean event) {
        events.add(event);
    }

    private void ask(int functionId, String question) {
        // Only functionId and question vary; the other arguments to getSendMessageData are the
        // same in every test.
        ChatSSEClient.getInstance().sendMessage(manager.getSendMessageData(null, 1, functionId, question, 1));
    }

    /** The replies of type messageType, in order. */
    private List<AiChartMessageBean> replies(int messageType) {
        List<AiChartMessageBean> list = new ArrayList<>();
        for (EventMessageBean event : events) {
            // Each 1059 event is read as an AiChartMessageBean; any other object would fail the
            // cast here.
            if (event.getId() == 1059 && ((AiChartMessageBean) event.getObject()).getMessageType() == messageType) {
                list.add((AiChartMessageBean) event.getObject());
            }
        }
        return list;
    }

    /**
     * False until some text has arrived, then true once the newest type 8 piece is [stop].
     */
    private boolean stopped() {
        List<AiChartMessageBean> text = replies(8);
        return !text.isEmpty() && "[stop]".equals(text.get(text.size() - 1).getContent());
    }

    @Test
    public void questionGivesLinkThenChunksThenStop() throws Exception {
        ask(1, "高血压怎么治");
        waitFor(this::stopped);
        // The first event is 1063, and its message is the link id that every text chunk carries.
        assertEquals(1063, events.get(0).getId());
        List<AiChartMessageBean> text = replies(8);
        assertEquals(events.get(0).getMessage(), text.get(0).getLinkId());
        assertTrue(text.size() > 2);
        StringBuilder reply = new StringBuilder();
        // All chunks except the trailing [stop] are joined, and the joined text must contain the
        // question.
        for (AiChartMessageBean chunk : text.subList(0, text.size() - 1)) {
            assertEquals(1, chunk.getFunctionId());
            reply.append(chunk.getContent());
        }
        assertTrue(reply.toString(), reply.toString().contains("高血压怎么治"));
    }

    @Test
    public void evidenceGivesStepsReferencesAndCitationsKeptInHistory() throws Exception {
        ask(6, "糖尿病患者的血压控制目标是多少");
        waitFor(this::stopped);
        // Type 49 pieces are read as steps: two updates, where the first's first step is Working
        // and the second's second step is Done.
        List<AiChartMessageBean> steps = replies(49);
        assertEquals(2, steps.size());
        assertEquals(6, steps.get(0).getFunctionType());
        assertEquals("Working", ((List<WSResponseEvidenceAgentsThinkingBean>) steps.get(0).getContent()).get(0).getStatus());
        assertEquals("Done", ((List<WSResponseEvidenceAgentsThinkingBean>) steps.get(1).getContent()).get(1).getStatus());
        // Type 50 carries the references, grouped by library, with each library's documents in
        // getData.
        List<WSResponseEvidenceAgentsListBean> references = (List<WSResponseEvidenceAgentsListBean>) replies(50).get(0).getContent();
        assertEquals("指南库", references.get(0).getEvidence_db());
        assertEquals("高血压患者血压控制目标的循证指南", references.get(0).getData().get(0).getTitle());
        // No referenced document title may contain the excluded term, so every reference must fit
        // this question.
        for (WSResponseEvidenceAgentsListBean library : references) {
            for (WSResponseEvidenceAgentsListBean.DataBean document : library.getData()) {
                assertFalse(document.getTitle().contains("肺癌"));
            }
        }

        List<List<AiChartMessageBean>> history = new ArrayList<>();
        // A step's message id serves as the session id for loading the stored history; the
        // callback appends the rows it loads.
        manager.getChatDetailBySessionId(steps.get(0).getMessageId(), history::add);
        waitFor(() -> !history.isEmpty());
        List<AiChartMessageBean> rows = history.get(0);
        // Three rows are stored: the question with function type 1, the answer with its citation
        // marker kept and marked as stopped, and a type 50 row with as many libraries as arrived
        // live.
        assertEquals(3, rows.size());
        assertEquals(1, rows.get(0).getFunctionType());
        assertEquals("糖尿病患者的血压控制目标是多少", rows.get(0).getContent());
        assertTrue((String) rows.get(1).getContent(), ((String) rows.get(1).getContent()).contains("[$❞](201-1)"));
        assertTrue(rows.get(1).isStop());
        assertEquals(50, rows.get(2).getMessageType());
        assertEquals(references.size(), ((List<?>) rows.get(2).getContent()).size());
    }

    @Test
    public void stoppingARunningReplyPosts1068() throws Exception {
        ask(2, "介绍一下你自己");
        // Only the first event is awaited; its message is the link id of the running reply.
        waitFor(() -> !events.isEmpty());
        String linkId = events.get(0).getMessage();
        // The server is asked to stop the reply, and once it agrees the client cancels its own
        // link too.
        OkHttpUtil.stopSseReply(linkId, new NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                ChatSSEClient.getInstance().CancelLinks(linkId);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // After cancelling, 1068 is the last event posted and no [stop] text ever arrives.
        waitFor(() -> events.get(events.size() - 1).getId() == 1068);
        assertEquals(1068, events.get(events.size() - 1).getId());
        assertFalse(stopped());
    }
}
