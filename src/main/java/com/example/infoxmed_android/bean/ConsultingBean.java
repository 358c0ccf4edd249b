package com.example.infoxmed_android.bean;

import java.util.List;

import lombok.Data;

/**
 * The items of one category collected in one folder, as a title per item.
 */
@Data
public class ConsultingBean {

    private int code;
    private String msg;
    private List<DataBean> data;

    @Data
    public static class DataBean {
        private int id;
        private String title;
        /** Ticked in manage mode; set by the adapter, not sent by the server. */
        private boolean selected;
    }
}
