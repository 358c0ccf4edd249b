/*
 * Holds a code and a message, plus a list of entries, each with an id, a picture and an Android
 * link.
 */
package com.example.infoxmed_android.bean;

import java.util.List;

import lombok.Data;

@Data
public class BannerBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    @Data
    public static class DataBean {
        private int id;
        private String pic;
        private String androidUrl;
    }
}
