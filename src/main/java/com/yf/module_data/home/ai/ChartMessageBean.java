/*
 * Lombok's @Data generates accessors, equals, hashCode and toString for every field. Serializable
 * lets a row be put into an Intent or Bundle.
 */
package com.yf.module_data.home.ai;

import java.io.Serializable;

import lombok.Data;

/**
 * One row of a workflow chat (ChatActivity, ChatDataManager), also the request body sent to the
 * chat stream.
 */
@Data
public class ChartMessageBean implements Serializable {
    private String messageId;
    private String linkId;
    private int functionId;
    private int functionType;
    private int messageType;
    private Object content;
    /**
     * Starts as an empty string rather than null, and showEditAndGenerate starts true. Every other
     * field takes the Java default.
     */
    private String reasoningContent = "";
    private Object attachment;
    private int isNew;
    /**
     * For boolean fields already prefixed with is, Lombok does not double the prefix: the
     * accessors are isStop() and setStop(boolean), and the same holds for the other is… flags.
     */
    private boolean isStop;
    private boolean isNeed;
    private boolean isClickable;
    private boolean isShowTitle;
    private boolean isHistory;
    private boolean showEditAndGenerate = true;
    private int typeButton;
    private int sendType;
    private String title;
    private String headUrl;
    private String workFlowTopHint;
    private String workFlowBottomHint;
    private String sendContent;
    private int userId;
    private String ts;
}
