package com.yf.module_data.home.ai;

import java.io.Serializable;

import lombok.Data;

/**
 * One reply of the chat stream for a workflow chat (ChartMessageBean request).
 */
@Data
public class WSResponseBean implements Serializable {
    private String sessionId;
    private String linkId;
    private int functionId;
    private int messageType;
    private Object content;
    private Object attachment;
}
