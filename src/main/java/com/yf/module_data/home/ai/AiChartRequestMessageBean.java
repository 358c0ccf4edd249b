package com.yf.module_data.home.ai;

import com.google.gson.Gson;

import lombok.Data;

/**
 * A chat request as sent to the AI socket (EventBus 1024): the request JSON without the keys only
 * the screen uses.
 */
@Data
public class AiChartRequestMessageBean {
    private String messageId;
    private String linkId;
    private int functionId;
    private int messageType;
    private Object content;
    private Object attachment;
    private int isNew;
    private int userId;
    private String ts;
    private String title;

    public AiChartRequestMessageBean(String json) {
        AiChartRequestMessageBean bean = new Gson().fromJson(json, AiChartRequestMessageBean.class);
        messageId = bean.messageId;
        linkId = bean.linkId;
        functionId = bean.functionId;
        messageType = bean.messageType;
        content = bean.content;
        attachment = bean.attachment;
        isNew = bean.isNew;
        userId = bean.userId;
        ts = bean.ts;
        title = bean.title;
    }
}
