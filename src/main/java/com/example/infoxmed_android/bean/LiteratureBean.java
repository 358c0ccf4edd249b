/*
 * Holds a response with an int code, a message and a list of records. @Data gives the outer class
 * accessors, equals, hashCode and toString, while the nested record gets only getters and setters.
 * A record can be cloned, so its selection and click state can change on the copy without touching
 * the original.
 */
package com.example.infoxmed_android.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class LiteratureBean implements Serializable, Cloneable {

    /**
     * code : 0
     * msg :
     * data : [{"id":2,"category":1,"docTitle":"紧张后不那么恐慌?一项新的动物模型变化显示如何。","docAuthor":"","qiniuUrl":""},{"id":3,"category":1,"docTitle":"<em>DNA甲基化</em>的关键时期时频作用:神经发育和精神病学的沉积。","docAuthor":"","qiniuUrl":""}]
     */

    private int code;
    private String msg;
    private List<DataBean> data;


    @Getter
    @Setter
    public static class DataBean implements Serializable, Cloneable {
        /**
         * id : 2
         * category : 1
         * docTitle : 紧张后不那么恐慌?一项新的动物模型变化显示如何。
         * docAuthor :
         * qiniuUrl :
         */

        private int id;
        private int category;
        private int pmid;
        private String docTitle;
        private String docAuthor;
        private double docIf;
        private String docDoi;
        private String docPublishTime;
        private String docAbstract;
        private String docKeywords;
        private String docSourceJournal;
        private String filename;
        private String illness;
        private String filepath;
        private String createdTime;
        private String modifiedTime;
        private String qiniuUrl;
        /**
         * Lombok drops the is prefix for boolean fields, giving isSelected/setSelected and
         * isClick/setClick.
         */
        private boolean isSelected;
        private boolean isClick;
        private String totalHits;
        private int letMeSelect;
        private int isNew;
        //搜索高亮字段
        private String highLightDocTitle;
        private String highLightDocAuthor;
        private String highLightDocKeywords;
        //被引量
        private int citedBy;
        //中文标题
        private String docTitleZh;
        //文献类型
        private String docPublishType;
        //中科区域
        private String zkyArea;


        /**
         * super.clone copies each field shallowly; the other fields are primitives or immutable
         * Strings, so the copy is independent. Object.clone throws only without Cloneable, which
         * this class declares; the catch path would return null.
         */
        @Override
        public DataBean clone() {
            try {
                return (DataBean) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
