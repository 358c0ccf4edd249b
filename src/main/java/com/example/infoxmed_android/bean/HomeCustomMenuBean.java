package com.example.infoxmed_android.bean;

import java.util.List;

import lombok.Data;

/**
 * The server's quick-entry menu: icons (day / night), titles and the links they open.
 */
@Data
public class HomeCustomMenuBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    @Data
    public static class DataBean {
        private String pic;
        private String picNight;
        private String title;
        private String subtitle;
        private String androidUrl;
    }
}
