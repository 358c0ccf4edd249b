/*
 * Holds a response with a numeric code, a message and a list of entries, each with an index, url,
 * thumbUrl and text; Lombok's @Data generates their accessors, equals, hashCode and toString.
 */
package com.example.infoxmed_android.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ChartBean implements Serializable {
    /**
     * code : 0
     * msg :
     * data : [{"url":"","thumbUrl":"","text":""}]
     */

    private int code;
    private String msg;
    private List<DataBean> data;

    @Data
    public static class DataBean implements Serializable{
        /**
         * url :
         * thumbUrl :
         * text :
         */

        private int index;
        private String url;
        private String thumbUrl;
        private String text;


    }
}
