/*
 * Each category carries its type as a string, a Chinese title and a logo, and Lombok's @Data
 * supplies the getters and setters.
 */
package com.example.infoxmed_android.bean.home;

import java.util.List;

import lombok.Data;

/**
 * Answer of infoxmed20/getMettingTypeList: the conference categories.
 */
@Data
public class MettingTypeListBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    @Data
    public static class DataBean {
        private String type;
        private String titleZh;
        private String logo;
    }
}
