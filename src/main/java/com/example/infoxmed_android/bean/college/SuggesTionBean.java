package com.example.infoxmed_android.bean.college;

import java.util.List;

import lombok.Data;

/**
 * Search suggestions: the words that start with what was typed.
 */
@Data
public class SuggesTionBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    @Data
    public static class DataBean {
        private String word;
    }
}
