package com.yf.module_data.home.ai;

import lombok.Data;

/**
 * The speed reading (速读) of the open document, kept while its page lives.
 */
@Data
public class AiChatSpeedReadingBean {
    private int documentId;
    private String content;
}
