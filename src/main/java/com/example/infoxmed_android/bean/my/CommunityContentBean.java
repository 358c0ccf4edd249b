/*
 * Holds one response as plain data, a status code and message plus a list of item records, with
 * Lombok's @Data generating accessors, equals, hashCode and toString for both classes.
 */
package com.example.infoxmed_android.bean.my;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CommunityContentBean implements Serializable {

    private int code;
    private String msg;
    private List<DataBean> data;

    /**
     * Implements Serializable as well because serializing the outer bean serializes every element
     * of data.
     */
    @Data
    public static class DataBean implements Serializable {

        /**
         * Lombok drops the is prefix for a boolean field, so the accessors are isSelected() and
         * setSelected().
         */
        private boolean isSelected;
        private int collectCount;
        private String verifyReason;
        private int likeCount;
        private String label;
        private String name;
        private String title;
        private String introduction;
        private int type;
        private long createdTime;
        private boolean status;
        private int ifCollect;
        private long modifiedTime;
        private String typeValue;
        private String iconImg;
        private int id;
        private int userId;
        private int verify;
        private String header;
        private int ifLike;
        private String ext4;
        private String ext3;
        private String ext2;
        private String ext1;

    }
}
