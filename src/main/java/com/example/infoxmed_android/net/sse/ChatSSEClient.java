package com.example.infoxmed_android.net.sse;

import com.blankj.utilcode.util.ActivityUtils;
import com.example.infoxmed_android.App;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsListBean;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsThinkingBean;
import com.example.infoxmed_android.bean.home.ai.WorkFlowTaskBean;
import com.example.infoxmed_android.manager.AppThreadManager;
import com.example.infoxmed_android.manager.chat.ChatDataManager;
import com.example.infoxmed_android.manager.chat.GlobalTimerManager;
import com.example.infoxmed_android.net.Urls;
import com.example.infoxmed_android.weight.view.FloatDotView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yf.module_base.util.sp.SpzUtils;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.AiChartMessageBean;
import com.yf.module_data.home.ai.ChartMessageBean;
import com.yf.module_data.home.ai.WSResponseBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat stream shared by the AI tab and the workflow chats: posts a question (the message bean
 * as JSON, with the session token) and turns each `data:` line of the answer into EventBus events.
 * Every line is {sessionId, linkId, functionId, messageType, content[, reasoningContent, attachment]};
 * 1063 (message = linkId) when a stream's link id first shows, then 1059 per line: an
 * AiChartMessageBean for AiChartMessageBean questions, a WSResponseBean for ChartMessageBean ones.
 * Workflow streams post 1060 when they end and 1062 when they fail or time out; AI streams post
 * 1068 when their reply is stopped (CancelLinks) or broken.
 */
public class ChatSSEClient {

    private static final String CHAT_STREAM = "infoxmed20/chatStream";
    private static final Type THINKING = new TypeToken<List<WSResponseEvidenceAgentsThinkingBean>>() {
    }.getType();
    private static final Type REFERENCES = new TypeToken<List<WSResponseEvidenceAgentsListBean>>() {
    }.getType();
    private static ChatSSEClient instance;

    private final SSEClient sseClient = new SSEClient(30, 120);
    private final Gson gson = new Gson();
    /** The open streams by link id. */
    private final Map<String, Disposable> links = new HashMap<>();
    /** Link ids of AI-tab replies not yet finished, whose stop posts 1068. */
    private final Set<String> aiLinks = new HashSet<>();

    public static synchronized ChatSSEClient getInstance() {
        if (instance == null) {
            instance = new ChatSSEClient();
        }
        return instance;
    }

    /** Asks the AI tab's question; replies are AiChartMessageBean. */
    public void sendMessage(AiChartMessageBean message) {
        connect(gson.toJson(message), true, null);
    }

    /** Asks a workflow chat's question; replies are WSResponseBean. */
    public void sendMessage(ChartMessageBean message) {
        connect(gson.toJson(message), false, message.getContent() == null ? "" : message.getContent().toString());
    }

    /** Closes the stream of this link; an AI-tab reply then posts 1068. */
    public void CancelLinks(String linkId) {
        Disposable disposable = links.remove(linkId);
        if (disposable != null) {
            disposable.dispose();
        }
        if (aiLinks.remove(linkId)) {
            EventBus.getDefault().post(new EventMessageBean(1068));
        }
    }

    private void connect(String json, boolean isAi, String question) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The stream's link id, once its first line names it
        String[] linkId = new String[1];
        Disposable[] disposable = new Disposable[1];
        disposable[0] = sseClient.subscribe(Urls.BASEURL + CHAT_STREAM, SpzUtils.getString("token"), body, event -> {
            if (event.getType() == SSEEvent.EventType.MESSAGE) {
                JsonObject line = JsonParser.parseString(event.getData()).getAsJsonObject();
                String link = text(line, "linkId");
                if (linkId[0] == null && link != null) {
                    linkId[0] = link;
                    links.put(link, disposable[0]);
                    if (isAi) {
                        aiLinks.add(link);
                    }
                    EventBus.getDefault().post(new EventMessageBean(link, 1063));
                }
                if (isAi) {
                    AiChartMessageBean reply = toAiMessage(line);
                    if ("[stop]".equals(reply.getContent())) {
                        aiLinks.remove(linkId[0]);
                    }
                    EventBus.getDefault().post(eventOf(reply));
                } else {
                    WSResponseBean reply = gson.fromJson(line, WSResponseBean.class);
                    if (startsWorkFlow(reply, line)) {
                        startWorkFlowTask(reply, question);
                    }
                    EventBus.getDefault().post(eventOf(reply));
                }
            } else if (event.getType() == SSEEvent.EventType.CLOSED) {
                links.remove(linkId[0]);
                if (!isAi) {
                    EventBus.getDefault().post(new EventMessageBean(1060));
                }
            }
        }, error -> {
            links.remove(linkId[0]);
            if (!isAi) {
                EventBus.getDefault().post(new EventMessageBean(1062));
            } else if (linkId[0] == null || aiLinks.remove(linkId[0])) {
                EventBus.getDefault().post(new EventMessageBean(1068));
            }
        });
    }

    /** The full step list (type 1) of a blank-spot report (318, 42) or of a PPT (5538134, 45) starts a background task. */
    private static boolean startsWorkFlow(WSResponseBean reply, JsonObject line) {
        boolean workFlow = reply.getFunctionId() == 318 && reply.getMessageType() == 42
                || reply.getFunctionId() == 5538134 && reply.getMessageType() == 45;
        JsonElement content = line.get("content");
        return workFlow && content != null && content.isJsonObject() && content.getAsJsonObject().get("type").getAsInt() == 1;
    }

    /** Stores the task (taskId = link id; desc = the question, or the PPT outline's title), shows the task dot and polls the conversation. */
    private static void startWorkFlowTask(WSResponseBean reply, String question) {
        WorkFlowTaskBean task = new WorkFlowTaskBean();
        task.sessionId = reply.getSessionId();
        task.taskId = reply.getLinkId();
        task.taskName = reply.getFunctionId() == 318 ? "空白点挖掘(工作流)" : "参会PPT";
        task.taskIcon = ChatDataManager.getHeadUrl(reply.getFunctionId());
        task.taskDesc = reply.getFunctionId() == 318 ? question : JsonParser.parseString(question).getAsJsonObject().get("title").getAsString();
        AppThreadManager.getInstance().executeDbTask(() -> {
            App.getDatabase().MyDao().insertWorkFlowTask(task);
            return App.getDatabase().MyDao().getAllWorkFlowTask();
        }, new AppThreadManager.DbCallback<List<WorkFlowTaskBean>>() {
            @Override
            public void onComplete(List<WorkFlowTaskBean> result) {
                FloatDotView.show(ActivityUtils.getTopActivity(), result);
                GlobalTimerManager.getInstance().startChatDetailTask(task);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /** One reply line as an AI-tab row: content parsed by messageType; thinking steps (49) are a row of their own (functionType 6). */
    private AiChartMessageBean toAiMessage(JsonObject line) {
        AiChartMessageBean reply = new AiChartMessageBean();
        reply.setMessageId(text(line, "sessionId"));
        reply.setLinkId(text(line, "linkId"));
        reply.setFunctionId(line.has("functionId") ? line.get("functionId").getAsInt() : 0);
        reply.setMessageType(line.has("messageType") ? line.get("messageType").getAsInt() : 0);
        reply.setReasoningContent(text(line, "reasoningContent"));
        reply.setStop(false);
        JsonElement content = line.get("content");
        switch (reply.getMessageType()) {
            case 49:
                reply.setFunctionType(6);
                reply.setContent(gson.fromJson(content, THINKING));
                break;
            case 50:
                reply.setContent(gson.fromJson(content, REFERENCES));
                break;
            default:
                reply.setContent(content == null || content.isJsonNull() ? "" : content.isJsonPrimitive() ? content.getAsString() : content.toString());
                break;
        }
        return reply;
    }

    private static EventMessageBean eventOf(Object reply) {
        EventMessageBean eventMessageBean = new EventMessageBean(1059);
        eventMessageBean.setObject(reply);
        return eventMessageBean;
    }

    private static String text(JsonObject line, String key) {
        return line.has(key) && !line.get(key).isJsonNull() ? line.get(key).getAsString() : null;
    }
}
