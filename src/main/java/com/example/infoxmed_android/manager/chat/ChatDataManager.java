/*
 * Builds chat message beans for an AI assistant screen and turns a session's stored history into
 * the list of beans that screen shows. The screen's Activity intent supplies the title, sId and
 * functionId, and the functionId chooses the welcome message, header icon and title. Outgoing
 * requests are JSON strings: the class strips the display-only fields and posts the result on the
 * EventBus, and the first send clears the isNew flag that the welcome and builder calls pass on.
 * History comes from an async POST, and each server row is mapped by functionId, sender and
 * responseMessageType. Workflow progress rows are folded into one card per workflow, using the
 * shared progress lists, first-row flags and saved list positions held in this instance.
 */
package com.example.infoxmed_android.manager.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.App;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.example.infoxmed_android.bean.home.ai.AiReviewWriteOutLineBean;
import com.example.infoxmed_android.bean.home.ai.ChatDetailBySessionIdBean;
import com.example.infoxmed_android.bean.home.ai.WorkFlowTaskBean;
import com.example.infoxmed_android.manager.AppThreadManager;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.module_base.util.sp.SpzUtils;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.WSBlankSpotReportResponse;
import com.yf.module_data.home.ai.AiChartRequestMessageBean;
import com.yf.module_data.home.ai.ChartMessageBean;
import com.yf.module_data.home.ai.more.WSResponseBlankSpotLoadBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance belongs to one chat screen: the flags, indexes and progress lists below carry over
 * between calls, so a history load and the welcome list see state left by earlier calls on the
 * same object.
 */
public class ChatDataManager {
    /**
     * Must be an Activity at runtime, because the intent getters cast it; any other Context makes
     * those getters throw ClassCastException.
     */
    private final Context context;

    public ChatDataManager(Context context) {
        this.context = context;
    }

    /**
     * 获取标题
     */
    public String getTitle() {
        // Returns null when the launching intent has no "title" extra.
        return ((Activity) context).getIntent().getStringExtra("title");
    }

    /**
     * 获取sId
     */
    public String getSid() {
        // Returns null when the launching intent has no "sId" extra.
        return ((Activity) context).getIntent().getStringExtra("sId");
    }

    /**
     * 获取当前聊天类型
     */
    public int getCurrentConversationType() {
        // A missing "functionId" extra yields 0, which matches no case in getTitleForFunctionId,
        // getHeadUrl or the welcome map, so the welcome list gets nothing added.
        return ((Activity) context).getIntent().getIntExtra("functionId", 0);
    }


    // 欢迎消息数据
    private static class MessageData {
        /**
         * Type is passed on as the bean's functionType; every welcome entry here uses 2.
         */
        int type;
        String title;
        String headUrl;
        String content;
        /**
         * A nullable Boolean; getSendMessageData treats null the same as false, so the welcome
         * entries, which pass null, are not clickable.
         */
        Boolean isClickable;

        MessageData(int type, String title, String headUrl, String content, Boolean isClickable) {
            this.type = type;
            this.title = title;
            this.headUrl = headUrl;
            this.content = content;
            this.isClickable = isClickable;
        }
    }

    /**
     * 1 means the next outgoing message starts a new conversation and 0 means it continues one. It
     * starts at 1, sendApiMessage drops it to 0 after the first send, and setIsNew or setOldIsNew
     * set it directly.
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

    // 标题映射
    public String getTitleForFunctionId(int functionId) {
        // Any functionId other than 318 and 5538134, including the 5538132 and 5538133 ids read in
        // history, gets an empty title, so beans built from those ids carry an empty title.
        switch (functionId) {
            case 318:
                return "空白点挖掘(工作流)";
            case 5538134:
                return "参会PPT";
            default:
                return "";
        }
    }

    // ppt大纲标记
    public static final String ppt_outline = "[ppt-outline]";

    // 文档综述标记
    public static final String document_review = "[document-review]";


    /**
     * The list that getHandleConversationType appends welcome messages to and returns. The history
     * loader builds its own separate list, so history rows never land in this one.
     */
    private List<ChartMessageBean> chatMessageList = new ArrayList<>();
    /**
     * Full step list from the first type-42 row of the last history load. Later type-2 rows mark
     * steps completed in this same list, so completed flags build up as the loop runs.
     */
    private List<WSResponseBlankSpotLoadBean.ProgressBean> totalprogress = new ArrayList<>();
    /**
     * Full step list for type-45 cards. Rows of that type under both 5538133 and 5538134 read and
     * update it.
     */
    private List<WSResponseBlankSpotLoadBean.ProgressBean> pptTotalprogress = new ArrayList<>();
    /**
     * Full step list for type-44 cards, which both the 5538132 and 5538134 branches use.
     */
    private List<WSResponseBlankSpotLoadBean.ProgressBean> pptoutLineTotalprogress = new ArrayList<>();
    /**
     * These flags and indexes are instance state; each history load clears the flags before it
     * reads its rows.
     */
    boolean hasHandledBlankSpot = false;
    /**
     * Set by the first type-44 row of a load; after that, type-44 rows count as updates of that
     * first card.
     */
    boolean hasHandlePPTForOutLine = false;
    boolean hasHandlePPT = false;
    /**
     * List position of the blank-spot card, so update rows can replace that entry in place instead
     * of adding new cards.
     */
    int blankSpotIndex = 0;
    /**
     * List position of the most recent first row of type 44 or type 45. Update rows of either type
     * replace the entry at this position.
     */
    int pptIndex = 0;
    /**
     * Index of the first type-42 row in the server data, not in the built list; the row just
     * before it supplies the question text.
     */
    int firstBlankSpotIndex = -1;
    int firstPPTIndexForOutLine = -1;
    int firstPPTIndex = -1;
    boolean hasHandlePPTForDoc = false;
    int firstPPTIndexForDoc = -1;

    /**
     * 获取对话类型相关的消息列表
     */
    public List<ChartMessageBean> getHandleConversationType() {

        // 使用 HashMap 存储类型与标题、内容的映射关系
        Map<Integer, List<MessageData>> conversationMessages = new HashMap<>();

        // 空白点挖掘(工作流)
        conversationMessages.put(318, Arrays.asList(new MessageData(2, getTitleForFunctionId(318), getHeadUrl(318),
                "你好，我是你的空白点挖掘助手，请输入“研究主题”，我将依托多个专业数据库（文献、药物、疾病等）进行智能分析，生成一份全面的研究报告。$你可以试着问我以下问题：", null)));

        // 参会PPT
        conversationMessages.put(5538134, Arrays.asList(new MessageData(2, getTitleForFunctionId(5538134), getHeadUrl(5538134),
                "你好，我是你的参会PPT助手，你可以告诉我“会议主题”，我将结合专业文献数据库，为您生成PPT。$你可以试着问我以下问题：", null)));

        // 获取符合 conversationType 的消息列表
        List<MessageData> messagesToAdd = conversationMessages.get(getCurrentConversationType());

        // A functionId with no welcome entry leaves the list as it was and returns it unchanged.
        if (messagesToAdd != null) {
            for (MessageData messageData : messagesToAdd) {
                // Each welcome bean gets showTitle false and the current isNew value, so a welcome
                // built after the first send carries 0.
                chatMessageList.add(getSendMessageData(messageData.type, false, messageData.title, messageData.headUrl, messageData.content, isNew, messageData.isClickable));
            }
        }

        // Returns the field list itself, so each call adds to the same list and the caller sees
        // the same object every time.
        return chatMessageList;
    }


    /**
     * 表示消息
     */
    public ChartMessageBean getSendMessageData(int functionType, int functionId, String content, int isNew) {
        // Plain text bean of messageType 1 with no messageId, title or head icon. The timestamp is
        // the current time in milliseconds, stored as a string.
        ChartMessageBean chartMessageBean = new ChartMessageBean();
        chartMessageBean.setFunctionType(functionType);
        chartMessageBean.setMessageType(1);
        chartMessageBean.setContent(content);
        chartMessageBean.setFunctionId(functionId);
        chartMessageBean.setTs(String.valueOf(System.currentTimeMillis()));
        // Integer.parseInt throws NumberFormatException when the stored user id is not a decimal
        // int, so this and every other builder in the class needs a numeric user id.
        chartMessageBean.setUserId(Integer.parseInt(SpzUtils.getUserID()));
        chartMessageBean.setIsNew(isNew);
        return chartMessageBean;
    }


    /**
     * 表示消息
     */
    public ChartMessageBean getSendMessageData(int functionType, boolean isShowTitle, String title, String headUrl, String content, int inNew, Boolean isClickable) {
        // Builds the welcome and header style bean. It sets title, head icon and showTitle but no
        // functionId, and gives an empty string as the attachment rather than null.
        ChartMessageBean chartMessageBean = new ChartMessageBean();
        chartMessageBean.setFunctionType(functionType);
        chartMessageBean.setMessageType(1);
        chartMessageBean.setTitle(title);
        chartMessageBean.setAttachment("");
        chartMessageBean.setShowTitle(isShowTitle);
        chartMessageBean.setContent(content);
        chartMessageBean.setTs(String.valueOf(System.currentTimeMillis()));
        chartMessageBean.setUserId(Integer.parseInt(SpzUtils.getUserID()));
        chartMessageBean.setIsNew(inNew);
        chartMessageBean.setHeadUrl(headUrl);
        // Null and false both give a non-clickable bean; only Boolean.TRUE makes it clickable.
        chartMessageBean.setClickable(isClickable != null && isClickable);
        return chartMessageBean;
    }


    // 通用 getSendMessageData 方法
    public ChartMessageBean getSendMessageData(String messageId, int functionType, int functionId, String content, int inNew, Object attachment, Boolean isClickable) {
        // Same as the builder below it, but with messageType fixed to 1.
        ChartMessageBean chartMessageBean = new ChartMessageBean();
        chartMessageBean.setMessageId(messageId);
        chartMessageBean.setFunctionType(functionType);
        chartMessageBean.setMessageType(1);
        chartMessageBean.setContent(content);
        chartMessageBean.setFunctionId(functionId);
        chartMessageBean.setTs(String.valueOf(System.currentTimeMillis()));
        chartMessageBean.setUserId(Integer.parseInt(SpzUtils.getUserID()));
        chartMessageBean.setIsNew(inNew);
        chartMessageBean.setAttachment(attachment);
        chartMessageBean.setClickable(isClickable != null && isClickable);
        return chartMessageBean;
    }

    // 通用 getSendMessageData 方法
    public ChartMessageBean getSendMessageData(String messageId, int messageType, int functionType, int functionId, String content, int inNew, Object attachment, Boolean isClickable) {
        // The most general plain builder: the caller picks messageId, messageType and attachment,
        // and no title or head icon is set.
        ChartMessageBean chartMessageBean = new ChartMessageBean();
        chartMessageBean.setMessageId(messageId);
        chartMessageBean.setFunctionType(functionType);
        chartMessageBean.setMessageType(messageType);
        chartMessageBean.setContent(content);
        chartMessageBean.setFunctionId(functionId);
        chartMessageBean.setTs(String.valueOf(System.currentTimeMillis()));
        chartMessageBean.setUserId(Integer.parseInt(SpzUtils.getUserID()));
        chartMessageBean.setIsNew(inNew);
        chartMessageBean.setAttachment(attachment);
        chartMessageBean.setClickable(isClickable != null && isClickable);
        return chartMessageBean;
    }

    /**
     * Sets functionType, functionId, content, attachment and clickable; messageType is fixed to 1.
     */
    public ChartMessageBean getSendMessageData(int functionType, int functionId, String title, String headUrl, String content, int inNew, Object attachment, Boolean isClickable) {
        ChartMessageBean chartMessageBean = new ChartMessageBean();
        chartMessageBean.setFunctionType(functionType);
        chartMessageBean.setMessageType(1);
        chartMessageBean.setContent(content);
        chartMessageBean.setFunctionId(functionId);
        chartMessageBean.setTs(String.valueOf(System.currentTimeMillis()));
        chartMessageBean.setUserId(Integer.parseInt(SpzUtils.getUserID()));
        chartMessageBean.setIsNew(inNew);
        chartMessageBean.setAttachment(attachment);
        chartMessageBean.setClickable(isClickable != null && isClickable);
        return chartMessageBean;
    }

    /**
     * Same as the builder above it, and also stores the isNeed flag on the bean.
     */
    public ChartMessageBean getSendMessageData(int functionType, int functionId, String title, String headUrl, String content, int inNew, Object attachment, Boolean isClickable, boolean isNeed) {
        ChartMessageBean chartMessageBean = new ChartMessageBean();
        chartMessageBean.setFunctionType(functionType);
        chartMessageBean.setMessageType(1);
        chartMessageBean.setContent(content);
        chartMessageBean.setFunctionId(functionId);
        chartMessageBean.setTs(String.valueOf(System.currentTimeMillis()));
        chartMessageBean.setUserId(Integer.parseInt(SpzUtils.getUserID()));
        chartMessageBean.setIsNew(inNew);
        chartMessageBean.setAttachment(attachment);
        chartMessageBean.setClickable(isClickable != null && isClickable);
        chartMessageBean.setNeed(isNeed);
        return chartMessageBean;
    }

    // 带标题和头像的消息，messageType 为 38 时不显示标题和头像
    public ChartMessageBean getSendMessageData(String sendContent, String linkId, String sessionId, int messageType, int functionType, int functionId, Object content, int inNew, Object attachment) {
        // Used for replies linked to a question: sendContent keeps the question text, and linkId
        // and sessionId are stored as they are.
        ChartMessageBean chartMessageBean = new ChartMessageBean();
        chartMessageBean.setSendContent(sendContent);
        chartMessageBean.setLinkId(linkId);
        // The sessionId argument becomes the bean's messageId, the same field the history loader
        // fills from each row's sessionId.
        chartMessageBean.setMessageId(sessionId);
        chartMessageBean.setFunctionType(functionType);
        chartMessageBean.setMessageType(messageType);
        chartMessageBean.setContent(content);
        chartMessageBean.setFunctionId(functionId);
        chartMessageBean.setTs(String.valueOf(System.currentTimeMillis()));
        chartMessageBean.setUserId(Integer.parseInt(SpzUtils.getUserID()));
        chartMessageBean.setIsNew(inNew);
        chartMessageBean.setAttachment(attachment);
        // The check reads messageType back from the bean after setting it, so it tests the
        // messageType argument.
        if (chartMessageBean.getMessageType() == 38) {
            chartMessageBean.setHeadUrl("");
            chartMessageBean.setTitle("");
        } else {
            // A functionId without an icon gives a null head icon and an empty title, for example
            // 5538133.
            chartMessageBean.setHeadUrl(ChatDataManager.getHeadUrl(functionId));
            chartMessageBean.setTitle(getTitleForFunctionId(functionId));
        }
        return chartMessageBean;
    }

    // 通用 getSendMessageData 方法
    public ChartMessageBean getSendMessageData(int functionType, int functionId, String title, int messageType, String headUrl, String content, int inNew, Object attachment) {
        // Sets no functionId and no clickable flag; the title and head icon come from the caller
        // instead of the functionId maps.
        ChartMessageBean chartMessageBean = new ChartMessageBean();
        chartMessageBean.setFunctionType(functionType);
        chartMessageBean.setMessageType(messageType);
        chartMessageBean.setTitle(title);
        chartMessageBean.setContent(content);
        chartMessageBean.setTs(String.valueOf(System.currentTimeMillis()));
        chartMessageBean.setUserId(Integer.parseInt(SpzUtils.getUserID()));
        chartMessageBean.setIsNew(inNew);
        chartMessageBean.setHeadUrl(headUrl);
        chartMessageBean.setAttachment(attachment);
        return chartMessageBean;
    }

    /**
     * 发送数据给 api 对象。
     *
     * 此函数接受 JSON 格式的字符串作为参数，去除仅用于界面的字段后
     * 构建请求消息数据对象 AiChartRequestMessageBean，并通过 EventBus 发送事件。
     *
     * @param jsonData 需要发送的 JSON 格式数据
     */
    public void sendApiMessage(String jsonData) {
        // Stays null when jsonData is null, and then nothing is posted.
        AiChartRequestMessageBean requestMessageBean = null;

        if (jsonData != null) {
            requestMessageBean = createFilteredMessageBean(jsonData);
        }

        // The bean is serialised back to JSON and posted with event code 1024; whoever subscribes
        // to that code does the actual send.
        if (requestMessageBean != null) {
            EventBus.getDefault().post(new EventMessageBean(new Gson().toJson(requestMessageBean), 1024));
        }

        // 第一次提问发送新消息
        if (isNew == 1) {
            // Runs even when jsonData is null, so a call with null still ends the new-conversation
            // state. Malformed JSON throws before this line, so isNew stays 1 in that case.
            isNew = 0;
        }
    }

    // 创建过滤后的 MessageBean 对象
    private AiChartRequestMessageBean createFilteredMessageBean(String jsonData) {
        // Parses jsonData as a JSON object; a JSON array or plain text throws here.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // Removes keys that only the UI uses; JSONObject.remove ignores keys that are absent,
            // so partial beans pass through without error.
            jsonObject.remove("functionType");
            jsonObject.remove("sendType");
            jsonObject.remove("isClickable");
            jsonObject.remove("headUrl");
            jsonObject.remove("isStop");
            jsonObject.remove("reasoningContent");
            // The filtered JSON text is handed to the request bean as a string.
            return new AiChartRequestMessageBean(jsonObject.toString());
        } catch (JSONException e) {
            // Malformed input is rethrown unchecked, so a bad jsonData string reaches the caller
            // of sendApiMessage as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    // 根据 functionId 获取图标 URL 的方法
    public static String getHeadUrl(int functionId) {
        // A new map is built on each call; it holds two entries, so any other functionId returns
        // null.
        Map<Integer, String> headUrlMap = new HashMap<>();
        headUrlMap.put(318, "https://img.app.example/icon_ai_chat_menu58.png");
        headUrlMap.put(5538134, "https://img.app.example/icon_ai_chat_menu26.png");
        return headUrlMap.get(functionId);
    }

    // 根据 sessionId 获取聊天详情
    public void getChatDetailBySessionId(String sessionId, final Callback callback) {
        // An empty or null sessionId reports null at once, without any network call.
        if (StringUtils.isEmpty(sessionId)) {
            callback.onResult(null);
            return;
        }

        // The request body carries a single key, sessionId.
        Map<String, Object> map = new HashMap<>();
        // A fresh list for this load. It is separate from the field of the same name, so history
        // never mixes with the welcome list.
        final List<ChartMessageBean> chatMessageList = new ArrayList<>();
        map.put("sessionId", sessionId);

        // postAsync returns at once; the callback below runs when the response arrives, and every
        // result goes through callback.onResult.
        OkHttpUtils.build().postAsync(Urls.BASEURL + "infoxmed20/getChatDetailBySessionId", map).setCallback(
                new OkHttpUtils.OkHttpCallback() {
                    @Override
                    public void onError(Exception e) {
                        // Network failures are logged and reported as null, the same value an
                        // empty sessionId gives.
                        Log.e("TAG", "onResponse: " + e.toString());
                        callback.onResult(null);
                    }

                    @Override
                    public void onResponse(String s) {
                        // A null body reports null, as onError does.
                        if (s == null) {
                            callback.onResult(null);
                            return;
                        }
                        // The whole body is mapped to ChatDetailBySessionIdBean; each entry in
                        // getData is one stored chat row, read in server order.
                        ChatDetailBySessionIdBean chatDetailBySessionIdBean = new Gson().fromJson(s, ChatDetailBySessionIdBean.class);
                        // When data is null or empty the loop below is skipped and the first-row
                        // flags keep their values from the previous load.
                        if (chatDetailBySessionIdBean.getData() != null && !chatDetailBySessionIdBean.getData().isEmpty()) {
                            // A new load starts its own cards, so its first progress row is not
                            // taken as an update of a card from an earlier load.
                            hasHandledBlankSpot = hasHandlePPTForOutLine = hasHandlePPT = hasHandlePPTForDoc = false;
                            // Rows are read strictly in order, because update rows depend on the
                            // first row of their workflow having been seen earlier in the same
                            // load.
                            for (int m = 0; m < chatDetailBySessionIdBean.getData().size(); m++) {
                                ChatDetailBySessionIdBean.DataBean dataBean = chatDetailBySessionIdBean.getData().get(m);
                                int functionId = dataBean.getFunctionId();
                                // The row's own sessionId becomes the messageId of the beans built
                                // for this row; inside this callback it hides the method
                                // parameter.
                                String sessionId = dataBean.getSessionId();
                                // Every history bean is marked as history and gets title and head
                                // icon from its row's functionId. A row that matches no branch
                                // below is built but never added.
                                ChartMessageBean rowMessage = new ChartMessageBean();
                                rowMessage.setMessageId(sessionId);
                                rowMessage.setFunctionId(functionId);
                                rowMessage.setHistory(true);
                                rowMessage.setTitle(getTitleForFunctionId(functionId));
                                rowMessage.setHeadUrl(ChatDataManager.getHeadUrl(functionId));

                                int sender = dataBean.getSender();
                                int responseMessageType = dataBean.getResponseMessageType();
                                String message = dataBean.getMessage();
                                String attachment = dataBean.getAttachment();

                                // ---------------- 5538132 ----------------
                                if (functionId == 5538132) {
                                    // Sender 0 is the user and any other value is the AI in this
                                    // branch; the final else branch below also checks for sender
                                    // 1.
                                    if (sender == 0) { // 用户
                                        if (responseMessageType == 1 || responseMessageType == 0) {
                                            // User rows with an attachment are skipped here
                                            // because the look-ahead on the preceding "@@" AI row
                                            // already shows them, so they appear once.
                                            if (TextUtils.isEmpty(attachment)) {
                                                // 第一个左双引号之后的位置
                                                int firstQuoteIndex = message.indexOf("“")+1;
                                                // “是否是医学相关的”的位置
                                                int lastQuoteIndex = message.indexOf("是否是医学相关的");

                                                // Example: for a message with “ at index 2 and the
                                                // marker phrase at index 9, firstQuoteIndex is 3 and
                                                // the content is the 6 characters from 3 to 8.
                                                // Without “, indexOf gives -1, plus 1 is 0, the test
                                                // fails, and the row is added with no content.
                                                if (firstQuoteIndex > 0 && lastQuoteIndex > firstQuoteIndex) {
                                                    String extractedText = message.substring(firstQuoteIndex, lastQuoteIndex);
                                                    rowMessage.setContent(extractedText);
                                                }
                                                // functionType 1 marks the bean as a user bubble,
                                                // the same value the other branches use for sender 0
                                                // rows.
                                                rowMessage.setFunctionType(1);
                                                chatMessageList.add(rowMessage);
                                            }
                                        }
                                    } else { // AI
                                        if (responseMessageType == 1 || responseMessageType == 0) {
                                            // An AI message of exactly "@@" becomes a fixed prompt
                                            // card asking the user to pick documents. Its stop
                                            // flag is set and its typeButton is 2.
                                            if (message.equals("@@")) {
                                                ChartMessageBean pickDocumentsPrompt = new ChartMessageBean();
                                                pickDocumentsPrompt.setTitle(getTitleForFunctionId(functionId));
                                                pickDocumentsPrompt.setHeadUrl(ChatDataManager.getHeadUrl(functionId));
                                                pickDocumentsPrompt.setMessageId(sessionId);
                                                pickDocumentsPrompt.setFunctionId(functionId);
                                                pickDocumentsPrompt.setStop(true);
                                                pickDocumentsPrompt.setContent("请选择文献，我将根据文献为您生成PPT大纲");
                                                pickDocumentsPrompt.setFunctionType(0);
                                                // typeButton 2 and stop true go on this prompt card
                                                // only; the follow-up row built from the next server
                                                // row does not get them.
                                                pickDocumentsPrompt.setTypeButton(2);
                                                pickDocumentsPrompt.setMessageType(1);
                                                chatMessageList.add(pickDocumentsPrompt);

                                                // Looks one row ahead without moving m. The next row
                                                // is still visited in its own iteration, where the
                                                // user-row check drops it when it carries an
                                                // attachment.
                                                if (m + 1 < chatDetailBySessionIdBean.getData().size()) {
                                                    ChatDetailBySessionIdBean.DataBean nextRow = chatDetailBySessionIdBean.getData().get(m + 1);
                                                    // With no attachment on the next row, only the
                                                    // prompt card is added and nothing follows it.
                                                    if (!TextUtils.isEmpty(nextRow.getAttachment())) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(nextRow.getAttachment());
                                                            List<LiteratureBean.DataBean> literatureList = new ArrayList<>();

                                                            // An empty JSON object means no documents were
                                                            // picked, so the follow-up becomes a plain text
                                                            // bubble with a null attachment.
                                                            if (jsonObject.length() != 0) {
                                                                JSONArray jsonArray = jsonObject.getJSONArray("docList");
                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                    JSONObject subObject = jsonArray.getJSONObject(i);
                                                                    LiteratureBean.DataBean data = GsonUtils.fromJson(subObject.toString(), LiteratureBean.DataBean.class);
                                                                    literatureList.add(data);
                                                                }
                                                                // The picked documents become a LiteratureBean list
                                                                // shown as a messageType 5 card with functionType
                                                                // 13, using the next row's message as text.
                                                                rowMessage.setAttachment(literatureList);
                                                                rowMessage.setContent(nextRow.getMessage());
                                                                rowMessage.setFunctionType(13);
                                                                rowMessage.setMessageType(5);
                                                                chatMessageList.add(rowMessage);
                                                            } else {
                                                                // The same follow-up as above, but as a plain
                                                                // messageType 1 bubble with no document list.
                                                                rowMessage.setAttachment(null);
                                                                rowMessage.setContent(nextRow.getMessage());
                                                                rowMessage.setFunctionType(13);
                                                                rowMessage.setMessageType(1);
                                                                chatMessageList.add(rowMessage);
                                                            }
                                                        } catch (JSONException e) {
                                                            // A parse failure is printed and only the follow-up
                                                            // bubble is lost; the prompt card stays in the list.
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Any other AI text row is shown as is, with its
                                                // server messageType.
                                                rowMessage.setContent(dataBean.getMessage());
                                                rowMessage.setFunctionType(0);
                                                rowMessage.setMessageType(responseMessageType);
                                                chatMessageList.add(rowMessage);
                                            }
                                        } else if (responseMessageType == 44) {
                                            // Progress cards follow a rule. The first row of this
                                            // type should be type 1 and carry the full step list.
                                            // Every later row is type 2 and carries one step in
                                            // progress[0]. The flag is cleared at the start of
                                            // each history load.
                                            if (!hasHandlePPTForOutLine) {
                                                hasHandlePPTForOutLine = true;
                                                // calledResult is turned back into a string and
                                                // parsed as a progress bean.
                                                WSResponseBlankSpotLoadBean wsResponseBlankSpotLoadBean = new Gson().fromJson(dataBean.getCalledResult().toString(), WSResponseBlankSpotLoadBean.class);
                                                // When the first row is not type 1, the row is still
                                                // added and its position saved, but it has no
                                                // content or messageType of its own, and the step
                                                // list from the previous load stays in use.
                                                if (wsResponseBlankSpotLoadBean.getType() == 1) {
                                                    pptoutLineTotalprogress = wsResponseBlankSpotLoadBean.getProgress();
                                                    rowMessage.setMessageType(responseMessageType);
                                                    rowMessage.setContent(wsResponseBlankSpotLoadBean);
                                                    rowMessage.setFunctionType(4);
                                                }
                                                // Saves the list position before the add, so the new
                                                // card's index equals the old size; for example,
                                                // with 3 beans already listed the card sits at 3.
                                                pptIndex = chatMessageList.size();
                                                chatMessageList.add(rowMessage);
                                            } else {
                                                // Update rows that are not type 2 are parsed and
                                                // then dropped, so they change neither the list nor
                                                // the step list.
                                                WSResponseBlankSpotLoadBean wsResponseBlankSpotLoadBean = new Gson().fromJson(dataBean.getCalledResult().toString(), WSResponseBlankSpotLoadBean.class);
                                                if (wsResponseBlankSpotLoadBean.getType() == 2) {
                                                    // Only the first step in progress is read; an update
                                                    // with an empty progress list throws
                                                    // IndexOutOfBoundsException inside this callback.
                                                    WSResponseBlankSpotLoadBean.ProgressBean step = wsResponseBlankSpotLoadBean.getProgress().get(0);
                                                    // Step 3 gives the finished hints, and any other
                                                    // step id gives the terminated hints. Because each
                                                    // update replaces the card, the hints of the last
                                                    // update read decide what is shown.
                                                    if (step.getId() == 3) {
                                                        rowMessage.setWorkFlowBottomHint("");
                                                        rowMessage.setWorkFlowTopHint("思考完成");
                                                    } else {
                                                        rowMessage.setWorkFlowBottomHint("[对话终止]");
                                                        rowMessage.setWorkFlowTopHint("已终止为您生成PPT大纲");
                                                    }
                                                    // Example: with steps 1, 2 and 3, an update for step
                                                    // 2 marks step 2 completed, and a later update for
                                                    // step 3 marks step 3 as well. Steps marked earlier
                                                    // stay completed because the same list object is
                                                    // kept.
                                                    for (int i = 0; i < pptoutLineTotalprogress.size(); i++) {
                                                        if (pptoutLineTotalprogress.get(i).getId() == step.getId()) {
                                                            pptoutLineTotalprogress.get(i).setCompleted(true);
                                                        }
                                                    }
                                                    // The update bean is turned back into a type 1 bean
                                                    // that carries the full, merged list, so the card is
                                                    // drawn the same way as the first row.
                                                    wsResponseBlankSpotLoadBean.setProgress(pptoutLineTotalprogress);
                                                    // Type 1 here tells the card renderer that the
                                                    // content holds the full step list.
                                                    wsResponseBlankSpotLoadBean.setType(1);
                                                    rowMessage.setContent(wsResponseBlankSpotLoadBean);
                                                    rowMessage.setFunctionType(4);
                                                    rowMessage.setMessageType(responseMessageType);
                                                    // Replaces the saved entry rather than adding a new
                                                    // one, so each workflow keeps one card that always
                                                    // shows the newest state.
                                                    chatMessageList.set(pptIndex, rowMessage);
                                                }
                                            }
                                        } else if (responseMessageType == 38) {
                                            // Type 38 content is calledResult as a raw string with
                                            // functionType 0; builders elsewhere in this class
                                            // give type 38 no title or icon, but history beans
                                            // keep the ones set above.
                                            rowMessage.setContent(dataBean.getCalledResult().toString());
                                            rowMessage.setMessageType(responseMessageType);
                                            rowMessage.setFunctionType(0);
                                            chatMessageList.add(rowMessage);
                                        }
                                    }
                                }
                                // ---------------- 5538133 ----------------
                                else if (functionId == 5538133) {
                                    if (sender == 0) { // 用户
                                        // User rows in this branch are added whatever their type
                                        // or attachment, with functionType 0 instead of the 1 used
                                        // in the other branches.
                                        rowMessage.setMessageType(responseMessageType);
                                        rowMessage.setFunctionType(0);
                                        rowMessage.setContent(message);
                                        chatMessageList.add(rowMessage);
                                    } else { // AI
                                        if (responseMessageType == 45) {
                                            // Same first-row and update handling as type 44, but
                                            // it uses pptTotalprogress and step 6 as the finishing
                                            // step.
                                            if (!hasHandlePPT) {
                                                hasHandlePPT = true;
                                                WSResponseBlankSpotLoadBean wsResponseBlankSpotLoadBean = new Gson().fromJson(dataBean.getCalledResult().toString(), WSResponseBlankSpotLoadBean.class);
                                                if (wsResponseBlankSpotLoadBean.getType() == 1) {
                                                    pptTotalprogress = wsResponseBlankSpotLoadBean.getProgress();
                                                    rowMessage.setMessageType(responseMessageType);
                                                    rowMessage.setContent(wsResponseBlankSpotLoadBean);
                                                    rowMessage.setFunctionType(4);
                                                }
                                                // Writes the shared pptIndex, so it now points to
                                                // this type-45 card.
                                                pptIndex = chatMessageList.size();
                                                chatMessageList.add(rowMessage);
                                            } else {
                                                WSResponseBlankSpotLoadBean wsResponseBlankSpotLoadBean = new Gson().fromJson(dataBean.getCalledResult().toString(), WSResponseBlankSpotLoadBean.class);
                                                if (wsResponseBlankSpotLoadBean.getType() == 2) {
                                                    WSResponseBlankSpotLoadBean.ProgressBean step = wsResponseBlankSpotLoadBean.getProgress().get(0);
                                                    // Step 6 gives the finished hints; any other step id
                                                    // gives the terminated hints.
                                                    if (step.getId() == 6) {
                                                        rowMessage.setWorkFlowBottomHint("");
                                                        rowMessage.setWorkFlowTopHint("思考完成");
                                                    } else {
                                                        rowMessage.setWorkFlowBottomHint("[对话终止]");
                                                        rowMessage.setWorkFlowTopHint("已终止为您生成PPT");
                                                    }
                                                    // Marks the matching step completed in the shared
                                                    // type-45 step list, as in the type-44 merge.
                                                    for (int i = 0; i < pptTotalprogress.size(); i++) {
                                                        if (pptTotalprogress.get(i).getId() == step.getId()) {
                                                            pptTotalprogress.get(i).setCompleted(true);
                                                        }
                                                    }
                                                    wsResponseBlankSpotLoadBean.setProgress(pptTotalprogress);
                                                    wsResponseBlankSpotLoadBean.setType(1);
                                                    rowMessage.setMessageType(responseMessageType);
                                                    rowMessage.setContent(wsResponseBlankSpotLoadBean);
                                                    rowMessage.setFunctionType(4);
                                                    // Replaces the card saved at pptIndex with the
                                                    // merged state.
                                                    chatMessageList.set(pptIndex, rowMessage);
                                                }
                                            }
                                        } else if (responseMessageType == 7) {
                                            // Type 7 rows show calledResult as a string with
                                            // functionType 7.
                                            rowMessage.setMessageType(responseMessageType);
                                            rowMessage.setFunctionType(7);
                                            rowMessage.setContent(dataBean.getCalledResult().toString());
                                            chatMessageList.add(rowMessage);
                                        } else if (responseMessageType == 1 || responseMessageType == 0) {
                                            // Plain AI text with its server messageType and
                                            // functionType 0.
                                            rowMessage.setMessageType(responseMessageType);
                                            rowMessage.setFunctionType(0);
                                            rowMessage.setContent(message);
                                            chatMessageList.add(rowMessage);
                                        }
                                    }
                                }
                                // ---------------- 参会PPT (5538134) ----------------
                                else if (functionId == 5538134) {
                                    if (sender == 0) { // 用户
                                        if (responseMessageType == 1 || responseMessageType == 0) {
                                            // As for 5538132, user rows with an attachment are
                                            // left to the "@@" look-ahead; here the message text
                                            // is shown whole, with no quote extraction.
                                            if (TextUtils.isEmpty(attachment)) {
                                                rowMessage.setContent(message);
                                                rowMessage.setFunctionType(1);
                                                chatMessageList.add(rowMessage);
                                            }
                                        }
                                    } else { // AI
                                        if (responseMessageType == 1 || responseMessageType == 0) {
                                            // Same prompt card as in the 5538132 branch; only the
                                            // attachment format of the following row differs.
                                            if (message.equals("@@")) {
                                                ChartMessageBean pickDocumentsPrompt = new ChartMessageBean();
                                                pickDocumentsPrompt.setTitle(getTitleForFunctionId(functionId));
                                                pickDocumentsPrompt.setHeadUrl(ChatDataManager.getHeadUrl(functionId));
                                                pickDocumentsPrompt.setMessageId(sessionId);
                                                pickDocumentsPrompt.setFunctionId(functionId);
                                                pickDocumentsPrompt.setStop(true);
                                                pickDocumentsPrompt.setContent("请选择文献，我将根据文献为您生成PPT大纲");
                                                pickDocumentsPrompt.setFunctionType(0);
                                                pickDocumentsPrompt.setTypeButton(2);
                                                pickDocumentsPrompt.setMessageType(1);
                                                chatMessageList.add(pickDocumentsPrompt);
                                                // The attachment read here uses the same keys that
                                                // createDocList writes: selectType, isRestock and
                                                // docList.
                                                if (m + 1 < chatDetailBySessionIdBean.getData().size()) {
                                                    ChatDetailBySessionIdBean.DataBean nextRow = chatDetailBySessionIdBean.getData().get(m + 1);
                                                    if (!TextUtils.isEmpty(nextRow.getAttachment())) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(nextRow.getAttachment());
                                                            List<LiteratureBean.DataBean> literatureList = new ArrayList<>();
                                                            // getInt throws JSONException when isRestock is
                                                            // missing, which drops the follow-up bubble through
                                                            // the catch below.
                                                            int isRestock = jsonObject.getInt("isRestock");
                                                            // "hand" is the value createDocList writes when
                                                            // documents were picked; any other value, such as
                                                            // "system", gives a bubble without a list.
                                                            if (jsonObject.getString("selectType").equals("hand")) {
                                                                JSONArray jsonArray = jsonObject.getJSONArray("docList");
                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                    JSONObject subObject = jsonArray.getJSONObject(i);
                                                                    LiteratureBean.DataBean data = GsonUtils.fromJson(subObject.toString(), LiteratureBean.DataBean.class);
                                                                    literatureList.add(data);
                                                                }
                                                                // isRestock 1 sets the need flag and any other
                                                                // number clears it, mirroring the 1 or 0 that
                                                                // createDocList writes for isNeed.
                                                                rowMessage.setNeed(isRestock == 1);
                                                                rowMessage.setAttachment(literatureList);
                                                                rowMessage.setContent(nextRow.getMessage());
                                                                rowMessage.setFunctionType(13);
                                                                rowMessage.setMessageType(5);
                                                                chatMessageList.add(rowMessage);
                                                            } else {
                                                                // Same need flag, with a null attachment because no
                                                                // documents were picked by hand.
                                                                rowMessage.setNeed(isRestock == 1);
                                                                rowMessage.setAttachment(null);
                                                                rowMessage.setContent(nextRow.getMessage());
                                                                rowMessage.setFunctionType(13);
                                                                rowMessage.setMessageType(1);
                                                                chatMessageList.add(rowMessage);
                                                            }
                                                        } catch (JSONException e) {
                                                            // A parse failure drops the follow-up bubble; the
                                                            // prompt card stays in the list.
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } else {
                                                rowMessage.setContent(dataBean.getMessage());
                                                rowMessage.setFunctionType(0);
                                                rowMessage.setMessageType(responseMessageType);
                                                chatMessageList.add(rowMessage);
                                            }
                                        } else if (responseMessageType == 44) {
                                            // Same handling as the 5538132 type-44 branch, sharing
                                            // pptoutLineTotalprogress, the flag and pptIndex.
                                            if (!hasHandlePPTForOutLine) {
                                                hasHandlePPTForOutLine = true;
                                                WSResponseBlankSpotLoadBean wsResponseBlankSpotLoadBean = new Gson().fromJson(dataBean.getCalledResult().toString(), WSResponseBlankSpotLoadBean.class);
                                                if (wsResponseBlankSpotLoadBean.getType() == 1) {
                                                    pptoutLineTotalprogress = wsResponseBlankSpotLoadBean.getProgress();
                                                    rowMessage.setMessageType(responseMessageType);
                                                    rowMessage.setContent(wsResponseBlankSpotLoadBean);
                                                    rowMessage.setFunctionType(4);
                                                }
                                                pptIndex = chatMessageList.size();
                                                chatMessageList.add(rowMessage);
                                            } else {
                                                WSResponseBlankSpotLoadBean wsResponseBlankSpotLoadBean = new Gson().fromJson(dataBean.getCalledResult().toString(), WSResponseBlankSpotLoadBean.class);
                                                if (wsResponseBlankSpotLoadBean.getType() == 2) {
                                                    WSResponseBlankSpotLoadBean.ProgressBean step = wsResponseBlankSpotLoadBean.getProgress().get(0);
                                                    // Step 3 ends the outline workflow and gives the
                                                    // finished hints.
                                                    if (step.getId() == 3) {
                                                        rowMessage.setWorkFlowBottomHint("");
                                                        rowMessage.setWorkFlowTopHint("思考完成");
                                                    } else {
                                                        rowMessage.setWorkFlowBottomHint("[对话终止]");
                                                        rowMessage.setWorkFlowTopHint("已终止为您生成PPT大纲");
                                                    }
                                                    for (int i = 0; i < pptoutLineTotalprogress.size(); i++) {
                                                        if (pptoutLineTotalprogress.get(i).getId() == step.getId()) {
                                                            pptoutLineTotalprogress.get(i).setCompleted(true);
                                                        }
                                                    }
                                                    wsResponseBlankSpotLoadBean.setProgress(pptoutLineTotalprogress);
                                                    wsResponseBlankSpotLoadBean.setType(1);
                                                    rowMessage.setContent(wsResponseBlankSpotLoadBean);
                                                    rowMessage.setFunctionType(4);
                                                    rowMessage.setMessageType(responseMessageType);
                                                    chatMessageList.set(pptIndex, rowMessage);
                                                }
                                            }
                                        } else if (responseMessageType == 45) {
                                            // Same as the 5538133 type-45 handling, except that a
                                            // non-final step looks up the stored task before
                                            // picking hints.
                                            if (!hasHandlePPT) {
                                                hasHandlePPT = true;
                                                WSResponseBlankSpotLoadBean wsResponseBlankSpotLoadBean = new Gson().fromJson(dataBean.getCalledResult().toString(), WSResponseBlankSpotLoadBean.class);
                                                if (wsResponseBlankSpotLoadBean.getType() == 1) {
                                                    pptTotalprogress = wsResponseBlankSpotLoadBean.getProgress();
                                                    rowMessage.setMessageType(responseMessageType);
                                                    rowMessage.setContent(wsResponseBlankSpotLoadBean);
                                                    rowMessage.setFunctionType(4);
                                                }
                                                pptIndex = chatMessageList.size();
                                                chatMessageList.add(rowMessage);
                                            } else {
                                                WSResponseBlankSpotLoadBean wsResponseBlankSpotLoadBean = new Gson().fromJson(dataBean.getCalledResult().toString(), WSResponseBlankSpotLoadBean.class);
                                                if (wsResponseBlankSpotLoadBean.getType() == 2) {
                                                    WSResponseBlankSpotLoadBean.ProgressBean step = wsResponseBlankSpotLoadBean.getProgress().get(0);
                                                    // Step 6 gives the finished hints directly without a
                                                    // database lookup.
                                                    if (step.getId() == 6) {
                                                        rowMessage.setWorkFlowBottomHint("");
                                                        rowMessage.setWorkFlowTopHint("思考完成");
                                                    } else {
                                                        // The task id is the row's sessionId, taken from the
                                                        // messageId set when the bean was created.
                                                        String taskId = rowMessage.getMessageId();
                                                        AppThreadManager.getInstance().executeDbTask(
                                                                () -> App.getDatabase().MyDao().getWorkFlowTaskByTaskId(taskId),
                                                                new AppThreadManager.DbCallback<WorkFlowTaskBean>() {
                                                                    @Override
                                                                    public void onComplete(WorkFlowTaskBean task) {
                                                                        // A task stored under this id means the job is
                                                                        // treated as still running and gets the thinking
                                                                        // hint; no stored task gives the terminated hints.
                                                                        // The callback changes the same bean that is put
                                                                        // into the list below.
                                                                        if (task != null) {
                                                                            rowMessage.setWorkFlowBottomHint("");
                                                                            rowMessage.setWorkFlowTopHint("思考中");
                                                                        } else {
                                                                            rowMessage.setWorkFlowBottomHint("[对话终止]");
                                                                            rowMessage.setWorkFlowTopHint("已终止生成PPT文档");
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onError(Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                        );
                                                    }
                                                    // Merges the step into the shared type-45 list, as
                                                    // in the other branches.
                                                    for (int i = 0; i < pptTotalprogress.size(); i++) {
                                                        if (pptTotalprogress.get(i).getId() == step.getId()) {
                                                            pptTotalprogress.get(i).setCompleted(true);
                                                        }
                                                    }
                                                    wsResponseBlankSpotLoadBean.setProgress(pptTotalprogress);
                                                    wsResponseBlankSpotLoadBean.setType(1);
                                                    rowMessage.setMessageType(responseMessageType);
                                                    rowMessage.setContent(wsResponseBlankSpotLoadBean);
                                                    rowMessage.setFunctionType(4);
                                                    chatMessageList.set(pptIndex, rowMessage);
                                                }
                                            }
                                        } else if (responseMessageType == 48) {
                                            // calledResult is parsed into an
                                            // AiReviewWriteOutLineBean for a type-48 card.
                                            rowMessage.setContent(GsonUtils.fromJson(dataBean.getCalledResult().toString(), new TypeToken<AiReviewWriteOutLineBean>() {
                                            }.getType()));
                                            rowMessage.setMessageType(responseMessageType);
                                            rowMessage.setFunctionType(4);
                                            chatMessageList.add(rowMessage);
                                        } else if (responseMessageType == 7) {
                                            // A type-7 row hides the edit and generate actions on
                                            // every type-48 card added before it in this load.
                                            for (ChartMessageBean chartMessageBean : chatMessageList) {
                                                if (chartMessageBean.getMessageType() == 48) {
                                                    chartMessageBean.setShowEditAndGenerate(false);
                                                }
                                            }
                                            // The type-7 row itself is shown as a string with
                                            // functionType 7.
                                            rowMessage.setContent(dataBean.getCalledResult().toString());
                                            rowMessage.setMessageType(responseMessageType);
                                            rowMessage.setFunctionType(7);
                                            chatMessageList.add(rowMessage);
                                        }
                                    }
                                }
                                // ---------------- 其他情况 ----------------
                                else {
                                    if (sender == 0) { // 用户
                                        // User rows of other functions keep their raw attachment
                                        // string, and they are added even when an attachment is
                                        // present.
                                        rowMessage.setContent(message);
                                        rowMessage.setAttachment(dataBean.getAttachment());
                                        rowMessage.setFunctionType(1);
                                        chatMessageList.add(rowMessage);
                                    } else if (sender == 1) { // AI
                                        rowMessage.setMessageType(responseMessageType);
                                        if (responseMessageType == 1 || responseMessageType == 0) {
                                            // Plain AI text is marked stopped, so history text is
                                            // shown as finished.
                                            rowMessage.setStop(true);
                                            rowMessage.setContent(message);
                                            rowMessage.setFunctionType(0);
                                            chatMessageList.add(rowMessage);
                                        }  else if (responseMessageType == 42) {
                                            if (!hasHandledBlankSpot) {
                                                hasHandledBlankSpot = true;
                                                // Blank-spot progress is parsed from the message
                                                // field, not from calledResult as in the PPT
                                                // branches.
                                                WSResponseBlankSpotLoadBean wsResponseBlankSpotLoadBean = new Gson().fromJson(message, WSResponseBlankSpotLoadBean.class);
                                                if (wsResponseBlankSpotLoadBean.getType() == 1) {
                                                    totalprogress = wsResponseBlankSpotLoadBean.getProgress();
                                                    rowMessage.setContent(wsResponseBlankSpotLoadBean);
                                                    rowMessage.setFunctionType(4);
                                                }
                                                // firstBlankSpotIndex is an index into the server
                                                // data, while blankSpotIndex below is an index into
                                                // the built list; the two differ whenever earlier
                                                // rows were skipped or folded.
                                                firstBlankSpotIndex = m;
                                                // Example: with rows [question, first 42 row], m is
                                                // 1 and row 0's message becomes the card's
                                                // sendContent; a 42 row at index 0 gets no
                                                // sendContent.
                                                if (firstBlankSpotIndex > 0) {
                                                    ChatDetailBySessionIdBean.DataBean questionRow = chatDetailBySessionIdBean.getData().get(firstBlankSpotIndex - 1);
                                                    rowMessage.setSendContent(questionRow.getMessage());
                                                }
                                                // The list position is saved before the add, as for
                                                // the PPT cards.
                                                blankSpotIndex = chatMessageList.size();
                                                chatMessageList.add(rowMessage);
                                            } else {
                                                WSResponseBlankSpotLoadBean wsResponseBlankSpotLoadBean = new Gson().fromJson(message, WSResponseBlankSpotLoadBean.class);
                                                if (wsResponseBlankSpotLoadBean.getType() == 2) {
                                                    WSResponseBlankSpotLoadBean.ProgressBean step = wsResponseBlankSpotLoadBean.getProgress().get(0);
                                                    // Step 10 is the final step of the report workflow
                                                    // and gives the finished hint.
                                                    if (step.getId() == 10) {
                                                        rowMessage.setWorkFlowBottomHint("");
                                                        rowMessage.setWorkFlowTopHint("已生成报告");
                                                    } else {
                                                        // As in the 5538134 type-45 branch, an unfinished
                                                        // step checks for a stored task under the row's
                                                        // sessionId.
                                                        String taskId = rowMessage.getMessageId();
                                                        AppThreadManager.getInstance().executeDbTask(
                                                                () -> App.getDatabase().MyDao().getWorkFlowTaskByTaskId(taskId),
                                                                new AppThreadManager.DbCallback<WorkFlowTaskBean>() {
                                                                    @Override
                                                                    public void onComplete(WorkFlowTaskBean task) {
                                                                        if (task != null) {
                                                                            // A stored task means the report is still being
                                                                            // produced, and the hint tells the user the job
                                                                            // keeps running in the background.
                                                                            rowMessage.setWorkFlowBottomHint("报告生成共需约 10 步，预计耗时 5-15 分钟，处理时间较长。已加入任务进程,您可以先退出使用其他功能");
                                                                            rowMessage.setWorkFlowTopHint("生成报告中");
                                                                        } else {
                                                                            rowMessage.setWorkFlowBottomHint("[对话终止]");
                                                                            rowMessage.setWorkFlowTopHint("已终止生成报告");
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onError(Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                        );
                                                    }
                                                    // Merges the step into totalprogress, so completed
                                                    // flags build up across updates.
                                                    for (int i = 0; i < totalprogress.size(); i++) {
                                                        if (totalprogress.get(i).getId() == step.getId()) {
                                                            totalprogress.get(i).setCompleted(true);
                                                        }
                                                    }
                                                    wsResponseBlankSpotLoadBean.setProgress(totalprogress);
                                                    wsResponseBlankSpotLoadBean.setType(1);
                                                    rowMessage.setContent(wsResponseBlankSpotLoadBean);
                                                    // The title is set again explicitly because
                                                    // getTitleForFunctionId returns it only for 318, and
                                                    // this branch covers every other functionId.
                                                    rowMessage.setTitle("空白点挖掘(工作流)");
                                                    rowMessage.setFunctionType(4);
                                                    // Replaces the blank-spot card at its saved
                                                    // position.
                                                    chatMessageList.set(blankSpotIndex, rowMessage);
                                                }
                                            }
                                        } else if (responseMessageType == 43) {
                                            // A type-43 row carries the finished report as JSON in
                                            // the message field.
                                            WSBlankSpotReportResponse wsBlankSpotReportResponse = new Gson().fromJson(message, WSBlankSpotReportResponse.class);
                                            rowMessage.setContent(wsBlankSpotReportResponse);
                                            // functionType 15 marks the report card.
                                            rowMessage.setFunctionType(15);
                                            chatMessageList.add(rowMessage);
                                        }
                                    }
                                }
                            }
                        }
                        // Empty or missing data reports the empty list.
                        callback.onResult(chatMessageList);
                    }
                });
    }

    /**
    * 定义回调接口
    */
    public interface Callback {
        /**
         * onResult gets null for an empty sessionId, a failed request or a null body, and a list
         * otherwise (empty when the session has no data).
         */
        void onResult(List<ChartMessageBean> chartMessageBeans);
    }

    /**
     * 创建包含文档列表的 Map。
     *
     * 此函数接收三个参数：文档列表、是否需要补充文档和类型。
     * 它创建一个 Map，并将类型、选择类型、是否需要补充文档以及文档列表添加到 Map 中。
     *
     * @param dataBeanListSelec 包含选定文档的列表，类型为 {@link LiteratureBean.DataBean}。
     * @param isNeed 是否需要补充文档的标志，类型为 {@code boolean}。
     * @param type 文档的类型，类型为 {@code String}。
     * @return 包含文档列表和其他信息的 Map，键为 {@code String}，值为 {@link Object}。
     */
    public HashMap<String, Object> createDocList(List<LiteratureBean.DataBean> dataBeanListSelec, boolean isNeed, String type) {
        // The type argument is stored as given, with no check.
        HashMap<String, Object> docList = new HashMap<>();
        docList.put("type", type);

        // A null or empty list selects "system"; any non-empty list selects "hand".
        if (dataBeanListSelec != null && !dataBeanListSelec.isEmpty()) {
            docList.put("selectType", "hand");
        } else {
            docList.put("selectType", "system");
        }

        // isNeed is written as 1 or 0, the same numbers the history loader reads back from
        // isRestock.
        docList.put("isRestock", isNeed ? 1 : 0);
        // The list is put in as given, so a null list is stored as null under docList.
        docList.put("docList", dataBeanListSelec);

        return docList;
    }

}
