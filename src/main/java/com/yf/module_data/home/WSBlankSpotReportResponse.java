package com.yf.module_data.home;

import java.io.Serializable;

import lombok.Data;

/**
 * The blank-spot report (a type-43 row): its topic and the report text (Markdown).
 */
@Data
public class WSBlankSpotReportResponse implements Serializable {
    private String topic;
    private String content;
}
