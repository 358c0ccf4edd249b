/*
 * Wraps one conference in a code-and-message envelope. DataBean is Serializable, so it can travel
 * whole in an Intent or Bundle; the envelope is not.
 */
package com.example.infoxmed_android.bean.home;

import java.io.Serializable;

import lombok.Data;

/**
 * Answer of infoxmed20/getMettingById: one conference.
 */
@Data
public class MettingByIdBean {
    private int code;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean implements Serializable {
        private int id;
        private String title;
        private String titleZh;
        private String meetingTime;
        /** HTML. */
        private String meetingAbstract;
        private String content;
    }
}
