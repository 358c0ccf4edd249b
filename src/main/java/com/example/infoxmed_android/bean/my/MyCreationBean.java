/*
 * Wraps a status code and message around one data object that carries a count and a list of item
 * records. Every nesting level implements Serializable so the whole tree can be serialized, and
 * Lombok's @Data supplies the accessors.
 */
package com.example.infoxmed_android.bean.my;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MyCreationBean implements Serializable {

    private int code;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean implements Serializable {
        /**
         * Kept separately from list, so nothing here makes it equal list's size.
         */
        private int count;
        private List<ListBean> list;

        /**
         * Has the same fields as CommunityContentBean.DataBean except isSelected and status.
         */
        @Data
        public static class ListBean  implements Serializable{
            private long modifiedTime;
            private String verifyReason;
            private String label;
            private int type;
            private String title;
            private int userId;
            private String name;
            private int verify;
            private long createdTime;
            private String header;
            private int id;
            private String ext4;
            private String ext3;
            private String introduction;
            private String ext2;
            private String ext1;
            private String typeValue;
            private String iconImg;
            private int ifCollect;
            private int collectCount;
            private int likeCount;
            private int ifLike;


        }
    }
}
