/*
 * Describes a nested result shape in which a top-level code and message wrap a data object, and
 * its records list carries per-document fields such as titles, authors, abstracts, journal
 * details, tags and media URLs. Lombok's @Data generates accessors, equals, hashCode and toString
 * for all three classes, so instances compare by field values.
 */
package com.example.infoxmed_android.bean;

import java.util.List;

import lombok.Data;

@Data
public class AiLeadingEdgeListBean {

    public int code;
    public String msg;
    public DataData data;

    @Data
    public static class DataData {
        /**
         * Nothing here initialises the list, so it stays null until set, and callers iterating it
         * need a null check.
         */
        public List<RecordsData> records;
        public int status;

        @Data
        public static class RecordsData {
            public int id;
            public int pmid;
            public int journalId;
            public int category;
            private String aiOverview;
            public String docTitle;
            public String docTitleZh;
            public String docAuthor;
            public String docFirstAuthor;
            public String docLastAuthor;
            /**
             * Boxed Double and Integer fields can hold null when unset, whereas the int fields
             * default to 0.
             */
            public Double docIf;
            public String docDoi;
            public String docPublishTime;
            public String docHtml;
            public String docAbstract;
            public String docAbstractZh;
            public String docKeywords;
            public String docTags;
            public String docMeshTerms;
            public String docAddr;
            /**
             * Typed as Object, so the runtime type depends on whatever fills it, and callers must
             * check it before casting.
             */
            public Object docFirstAddr;
            public Object docLastAddr;
            public String docSimpleJournal;
            public String docSourceJournal;
            public String docInfo;
            public String docPublishType;
            public String illness;
            public String qiniuUrl;
            public Integer citedBy;
            public Integer textStatus;
            public Integer status;
            public String pptUrl;
            public String pptEnUrl;
            public String createdTime;
            public String modifiedTime;
            public String ztTags;
            public String xkTags;
            public Object meshTags;
            public String zkyArea;
            public String pages;
            public String organization;
            public String province;
            public String country;
            public String videoUrl;
            public String year;
            public String volume;
            public String issue;
            public String pageIdx;
            public Integer totalHits;
            public Object highLightDocTitle;
            public Object highLightDocAbstract;
            public String highLightDocAuthor;
            public Object highLightDocKeywords;
            public Object highLightMeshTerms;
            public Integer isNew;

        }

    }

}
