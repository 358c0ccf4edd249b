package com.example.infoxmed_android.bean.home;

import java.util.List;

import lombok.Data;

/**
 * One group of databases the evidence search can use (R.raw.confirmable): its title and its
 * databases, each with a title, icons for selected / not selected in light and dark mode, and
 * whether it is selected.
 */
@Data
public class ConfirmationSelectDataBean {
    private String title;
    private List<DataBean> selectDataBeans;

    @Data
    public static class DataBean {
        private String title;
        private String head;
        private String headDark;
        private String headNoSelect;
        private String headNoSelectDark;
        private boolean selected;
    }
}
