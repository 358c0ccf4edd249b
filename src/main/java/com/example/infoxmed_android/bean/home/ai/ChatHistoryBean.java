/*
 * Nests the envelope, then named groups, then sessions with an id, a title and a function id.
 * selected is a plain flag on each session and stays false when the answer omits it.
 */
package com.example.infoxmed_android.bean.home.ai;

import java.util.List;

import lombok.Data;

/**
 * The signed-in user's conversations, grouped (today, last 7 days, ...).
 */
@Data
public class ChatHistoryBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    @Data
    public static class DataBean {
        private String groupName;
        private List<GroupListBean> groupList;

        @Data
        public static class GroupListBean {
            private String sessionId;
            private String sessionTitle;
            private int functionId;
            private boolean selected;
        }
    }
}
