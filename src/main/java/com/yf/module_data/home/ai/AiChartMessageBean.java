package com.yf.module_data.home.ai;

import java.io.Serializable;

import lombok.Data;

/**
 * One row of the AI chat (AiFragment, AiChatWorkFlowActivity), also the request body sent to the
 * chat stream. content is a String, or the parsed list of a thinking (49) or reference (50) reply.
 */
@Data
public class AiChartMessageBean implements Serializable {
    private String messageId;
    private String linkId;
    private int functionId;
    private int functionType;
    private int messageType;
    private Object content;
    private String reasoningContent = "";
    private Object attachment;
    private int isNew;
    private boolean isStop;
    private int typeButton;
    private String title;
    private String headUrl;
    private int userId;
    private String ts;
}
