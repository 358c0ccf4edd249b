/*
 * Wraps a response code and message around a data object holding a total count and a list of
 * items, each with a meeting time, two titles, an id and a type.
 */
package com.example.infoxmed_android.bean.home.imc;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MettingListBean implements Serializable {

    private int code;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean implements Serializable{

        private int total;
        private List<ListBean> list;

        @Data
        public static class ListBean implements Serializable {

            private String meetingTime;
            private String titleZh;
            private int id;
            private String title;
            private String type;

        }
    }
}
