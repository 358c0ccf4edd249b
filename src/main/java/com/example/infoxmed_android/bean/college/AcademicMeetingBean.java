package com.example.infoxmed_android.bean.college;

import java.util.List;

import lombok.Data;

/**
 * The conferences (category 16) collected in one folder.
 */
@Data
public class AcademicMeetingBean {

    private int code;
    private String msg;
    private List<DataData> data;

    @Data
    public static class DataData {
        private int id;
        private String title;
        private String titleZh;
        private String meetingTime;
        /** Ticked in manage mode; set by the adapter, not sent by the server. */
        private boolean selected;
    }
}
