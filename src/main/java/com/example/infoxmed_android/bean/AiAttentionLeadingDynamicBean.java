package com.example.infoxmed_android.bean;

import java.util.List;

import lombok.Data;

/**
 * The user's followed journals (type 2) and keyword searches (other types).
 */
@Data
public class AiAttentionLeadingDynamicBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    @Data
    public static class DataBean {
        /** The follow row's id. */
        private int id;
        private int type;
        private String keywordsShow;
        private int unreadCount;
        private JournalBean journal;
    }

    @Data
    public static class JournalBean {
        /** The journal's own id. */
        private int id;
        private String cover;
        private String fullName;
        private String shortName;
        private double importFactor;
        private String tags;
        private String issn;
        private String eissn;
        /** "year:count year:count". */
        private String yearsCount;
    }
}
