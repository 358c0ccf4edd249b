package com.example.infoxmed_android.manager.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.bean.home.ai.ChatDetailBySessionIdBean;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsListBean;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.module_base.util.sp.SpzUtils;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.AiChartMessageBean;
import com.yf.module_data.home.ai.AiChartRequestMessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State and message factory of the AI chat screens (AiFragment, AiChatWorkFlowActivity, the
 * document page): the current assistant, its title and intro rows, the isNew flag, AiChartMessageBean
 * builders and the history of a session. The AiChartMessageBean twin of ChatDataManager.
 */
public class AIChatManager {
    private final Context context;

    /** Set by setCurrentConversationType; until then the "functionId" extra of the activity. */
    private Integer currentConversationType;

    public AIChatManager(Context context) {
        this.context = context;
    }

    // ppt大纲标记
    public static final String ppt_outline = "[ppt-outline]";

    private Intent getIntent() {
        return context instanceof Activity && ((Activity) context).getIntent() != null ? ((Activity) context).getIntent() : new Intent();
    }

    /**
     * 获取当前聊天类型
     */
    public int getCurrentConversationType() {
        return currentConversationType != null ? currentConversationType : getIntent().getIntExtra("functionId", 0);
    }

    public void setCurrentConversationType(int functionId) {
        this.currentConversationType = functionId;
    }

    /**
     * 获取标题: the title of the current type
     */
    public String getTitle() {
        return getTitleForFunctionId(getCurrentConversationType());
    }

    /**
     * 获取sId
     */
    public String getSid() {
        return getIntent().getStringExtra("sId");
    }

    /**
     * 是否弹出键盘
     */
    public boolean getShowKeyboard() {
        return getIntent().getBooleanExtra("isShowKeyboard", false);
    }

    /**
     * 1 until the first message of a session is sent, then 0. setIsNew starts it over.
     */
    private int isNew = 1;

    public int getIsNew() {
        return isNew;
    }

    /**
     * 设置消息状态为新
     */
    public void setIsNew() {
        this.isNew = 1;
    }

    /**
     * 设置消息状态为旧
     */
    public void setOldIsNew() {
        this.isNew = 0;
    }

    // 标题映射; ids without an entry give ""
    public String getTitleForFunctionId(int functionId) {
        switch (functionId) {
            case 0:
                return "智能搜索";
            case 1:
                return "科研助手";
            case 2:
                return "商务助手";
            case 3:
                return "图书馆助手";
            case 4:
                return "科研助手2.0";
            case 6:
                return "循证智能体";
            case 7:
                return "PPT智能体2.0";
            case 111:
                return "文献检索";
            case 211:
                return "论文润色";
            case 311:
                return "国自然查找";
            case 312:
                return "空白点挖掘";
            case 318:
                return "空白点挖掘(工作流)";
            case 515:
                return "临床药物数据";
            case 611:
                return "文献订阅";
            case 612:
                return "课程学习";
            case 614:
                return "规培习题";
            case 811:
                return "肿瘤会议";
            case 821:
                return "专家洞察";
            case 2142:
                return "智能测评";
            case 2143:
                return "综述写作";
            case 5538134:
                return "参会PPT";
            case 10000:
                return "每日精选";
            case 10001:
                return "医学短视频";
            case 10003:
                return "科研靶点分析";
            case 10004:
                return "国际医学会议";
            case 10005:
                return "关注前沿动态";
            default:
                return "";
        }
    }

    // 副标题映射; ids without an entry give ""
    public String getSubTitleForFunctionId(int functionId) {
        switch (functionId) {
            case 6:
                return "有据可循的临床问答";
            case 111:
                return "全球医学文献智能检索";
            case 318:
                return "多库分析，生成研究报告";
            case 515:
                return "最新临研药物数据";
            case 5538134:
                return "结合文献生成参会PPT";
            default:
                return "";
        }
    }

    // 根据 functionId 获取图标 URL 的方法; ids without an entry give null
    public static String getHeadUrl(int functionId) {
        Map<Integer, String> headUrlMap = new HashMap<>();
        headUrlMap.put(6, "https://img.assets-cdn.example/icon_ai_chat_menu59.png");
        headUrlMap.put(111, "https://img.assets-cdn.example/icon_ai_chat_document_head.png");
        headUrlMap.put(211, "https://img.assets-cdn.example/icon_ai_chat_menu3.png");
        headUrlMap.put(311, "https://img.assets-cdn.example/icon_ai_chat_menu5.png");
        headUrlMap.put(312, "https://img.assets-cdn.example/icon_ai_chat_menu49.png");
        headUrlMap.put(318, "https://img.app.example/icon_ai_chat_menu58.png");
        headUrlMap.put(5538134, "https://img.app.example/icon_ai_chat_menu26.png");
        return headUrlMap.get(functionId);
    }

    // 欢迎语: text before "$" is the hint, after it the copy line; type 0 shows the fixed search hint
    private String getIntroForFunctionId(int functionId) {
        switch (functionId) {
            case 0:
                return "你好，我是智能搜索，输入问题，我会为你检索并总结医学资料。";
            case 6:
                return "你好，我是循证智能体，我会检索指南库、循证库和文献库，给出有出处的回答。$你可以试着问我：糖尿病患者的血压控制目标是多少？";
            default:
                String title = getTitleForFunctionId(functionId);
                return StringUtils.isEmpty(title) ? null : "你好，我是" + title + "，有什么可以帮你？$你可以直接输入你的问题。";
        }
    }

    /**
     * 获取对话类型相关的消息列表: a new list holding the intro row of the current type (none for an
     * unknown type)
     */
    public List<AiChartMessageBean> getHandleConversationType() {
        List<AiChartMessageBean> chatMessageList = new ArrayList<>();
        int functionId = getCurrentConversationType();
        String content = getIntroForFunctionId(functionId);
        if (content != null) {
            chatMessageList.add(getSendMessageData(2, functionId, getTitleForFunctionId(functionId), getHeadUrl(functionId), content, isNew, null));
        }
        return chatMessageList;
    }

    public AiChartMessageBean getSendMessageData(int functionType, int functionId, String title, String headUrl, String content, int inNew, Object attachment) {
        AiChartMessageBean aiChartMessageBean = getSendMessageData(functionType, functionId, content, inNew);
        aiChartMessageBean.setMessageType(1);
        aiChartMessageBean.setTitle(title);
        aiChartMessageBean.setHeadUrl(headUrl);
        aiChartMessageBean.setAttachment(attachment);
        return aiChartMessageBean;
    }

    // isClickable has no field in AiChartMessageBean (the socket request drops it anyway)
    public AiChartMessageBean getSendMessageData(int functionType, int functionId, String title, String headUrl, String content, int inNew, Object attachment, Boolean isClickable) {
        return getSendMessageData(functionType, functionId, title, headUrl, content, inNew, attachment);
    }

    // 用户提问: messageId is the session id (null for a new session)
    public AiChartMessageBean getSendMessageData(String messageId, int functionType, int functionId, String content, int inNew) {
        return getSendMessageData(messageId, functionType, functionId, content, inNew, null);
    }

    // 用户提问, with the attachments (uploaded files, "reasoning")
    public AiChartMessageBean getSendMessageData(String messageId, int functionType, int functionId, String content, int inNew, Map<String, Object> attachment) {
        AiChartMessageBean aiChartMessageBean = getSendMessageData(functionType, functionId, content, inNew);
        aiChartMessageBean.setMessageId(messageId);
        aiChartMessageBean.setMessageType(1);
        aiChartMessageBean.setAttachment(attachment);
        return aiChartMessageBean;
    }

    /**
     * 表示消息: an empty text row (messageType 8) that the first streamed chunk fills
     */
    public AiChartMessageBean getSendMessageData(int functionType, int functionId, String content, int inNew) {
        AiChartMessageBean aiChartMessageBean = new AiChartMessageBean();
        aiChartMessageBean.setFunctionType(functionType);
        aiChartMessageBean.setMessageType(8);
        aiChartMessageBean.setContent(content);
        aiChartMessageBean.setFunctionId(functionId);
        aiChartMessageBean.setTs(String.valueOf(System.currentTimeMillis()));
        // 0 when signed out
        aiChartMessageBean.setUserId(SpzUtils.getSafeUserId());
        aiChartMessageBean.setIsNew(inNew);
        return aiChartMessageBean;
    }

    // 回复行: a streamed text (8) or the references (50)
    public AiChartMessageBean getSendMessageData(int functionType, int functionId, int messageType, Object content) {
        AiChartMessageBean aiChartMessageBean = getSendMessageData(functionType, functionId, null, isNew);
        aiChartMessageBean.setMessageType(messageType);
        aiChartMessageBean.setContent(content);
        return aiChartMessageBean;
    }

    /**
     * 发送数据给 api 对象: strips the keys only the screen uses and posts the request as EventBus
     * 1024; the first call ends the new session.
     */
    public void sendApiMessage(String jsonData) {
        if (jsonData != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                jsonObject.remove("functionType");
                jsonObject.remove("sendType");
                jsonObject.remove("isClickable");
                jsonObject.remove("headUrl");
                jsonObject.remove("isStop");
                jsonObject.remove("reasoningContent");
                AiChartRequestMessageBean requestMessageBean = new AiChartRequestMessageBean(jsonObject.toString());
                EventBus.getDefault().post(new EventMessageBean(new Gson().toJson(requestMessageBean), 1024));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        if (isNew == 1) {
            isNew = 0;
        }
    }

    /**
     * 去掉 ppt 大纲标记
     */
    public static String removePptOutline(String content) {
        return content == null ? null : content.replace(ppt_outline, "");
    }

    // 根据 sessionId 获取聊天详情: the rows as the screen shows them; an empty list for no session,
    // an error or no rows
    public void getChatDetailBySessionId(String sessionId, final Callback callback) {
        final List<AiChartMessageBean> chatMessageList = new ArrayList<>();
        if (StringUtils.isEmpty(sessionId)) {
            callback.onResult(chatMessageList);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", sessionId);
        OkHttpUtils.build().postAsync(Urls.BASEURL + "infoxmed20/getChatDetailBySessionId", map).setCallback(
                new OkHttpUtils.OkHttpCallback() {
                    @Override
                    public void onError(Exception e) {
                        Log.e("TAG", "onResponse: " + e.toString());
                        callback.onResult(chatMessageList);
                    }

                    @Override
                    public void onResponse(String s) {
                        ChatDetailBySessionIdBean bean = s == null ? null : new Gson().fromJson(s, ChatDetailBySessionIdBean.class);
                        if (bean != null && bean.getData() != null) {
                            for (ChatDetailBySessionIdBean.DataBean dataBean : bean.getData()) {
                                addHistoryRow(chatMessageList, dataBean);
                            }
                        }
                        callback.onResult(chatMessageList);
                    }
                });
    }

    private void addHistoryRow(List<AiChartMessageBean> chatMessageList, ChatDetailBySessionIdBean.DataBean dataBean) {
        int functionId = dataBean.getFunctionId();
        if (dataBean.getSender() == 0) {
            chatMessageList.add(getSendMessageData(dataBean.getSessionId(), 1, functionId, dataBean.getMessage(), 0));
            return;
        }
        // A finished reply, citations as links the way RecyclerviewChatAdapter.notifyLastItem makes them
        String message = dataBean.getMessage() == null ? "" : dataBean.getMessage();
        AiChartMessageBean reply = getSendMessageData(0, functionId, dataBean.getResponseMessageType(), message.replaceAll("\\[\\^([^\\n\\]]+)]", "[\\$❞]($1)"));
        reply.setMessageId(dataBean.getSessionId());
        reply.setTitle(getTitleForFunctionId(functionId));
        reply.setHeadUrl(getHeadUrl(functionId));
        reply.setStop(true);
        chatMessageList.add(reply);
        // The evidence agent's reply keeps the references it cites, also shown as their own row
        if (!TextUtils.isEmpty(dataBean.getAttachment())) {
            List<WSResponseEvidenceAgentsListBean> references = new Gson().fromJson(dataBean.getAttachment(),
                    new TypeToken<List<WSResponseEvidenceAgentsListBean>>() {
                    }.getType());
            reply.setAttachment(references);
            AiChartMessageBean referencesRow = getSendMessageData(4, functionId, 50, references);
            referencesRow.setMessageId(dataBean.getSessionId());
            chatMessageList.add(referencesRow);
        }
    }

    /**
     * 定义回调接口
     */
    public interface Callback {
        /** Always called once, on the main thread, with a list the caller may change. */
        void onResult(List<AiChartMessageBean> list);
    }
}
