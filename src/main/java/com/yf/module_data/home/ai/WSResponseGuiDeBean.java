package com.yf.module_data.home.ai;

import lombok.Data;

/**
 * One clinical guideline of a reply: titles, framer, source, department (ejks), publish time in
 * millis and the PDF link (qiniuUrl) when there is one.
 */
@Data
public class WSResponseGuiDeBean {
    private int id;
    private String titleCn;
    private String titleEn;
    private String framer;
    private String provenance;
    private String ejks;
    private long docPublishTime;
    private String qiniuUrl;
}
