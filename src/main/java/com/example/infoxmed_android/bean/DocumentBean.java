/*
 * Holds a response that wraps a single document record: an int code, a message string and one
 * nested DataBean carrying the record's fields. Every accessor is written by hand and only reads
 * or writes its own field, with no checks, copying or derived values. Both classes implement
 * Serializable, and the nested one has to, because serializing the outer object also writes its
 * data field and a non-serializable value there would throw NotSerializableException. Neither
 * class overrides equals, hashCode or toString, so instances compare by identity.
 */
package com.example.infoxmed_android.bean;

import java.io.Serializable;

public class DocumentBean implements Serializable {


    /**
     * code : 0
     * msg : string
     * data : {"category":0,"citedBy":0,"docAbstract":"string","docAbstractZh":"string","docAuthor":"string","docDoi":"string","docHtml":"string","docIf":"string","docKeywords":"string","docMeshTerms":"string","docPublishTime":"string","docPublishType":"string","docSourceJournal":"string","docTitle":"string","docTitleZh":"string","id":0,"illness":"string","journalId":"string","pmid":0,"qiniuUrl":"string","textStatus":"string","views":0,"zkyArea":"string","shareCount": 0}
     */

    private int code;
    private String msg;
    /**
     * data stays null until it is set, so getData can return null and callers reading the record
     * through it must check first.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    /**
     * Any int is stored as given; no set of valid codes is enforced here.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Stores the reference itself, so later changes made through that DataBean object also show
     * through getData.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * msg may be null or empty; it is stored without trimming or checks.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * This nested record type is a separate class from the DataBean types nested in the other
     * beans of this package, so a value of one cannot be assigned to a field of another.
     */
    public static class DataBean implements Serializable {
        /**
         * category : 0
         * citedBy : 0
         * docAbstract : string
         * docAbstractZh : string
         * docAuthor : string
         * docDoi : string
         * docHtml : string
         * docIf : string
         * docKeywords : string
         * docMeshTerms : string
         * docPublishTime : string
         * docPublishType : string
         * docSourceJournal : string
         * docTitle : string
         * docTitleZh : string
         * id : 0
         * illness : string
         * journalId : string
         * pmid : 0
         * qiniuUrl : string
         * textStatus : string
         * views : 0
         * zkyArea : string
         * shareCount : 0
         */

        private int category;
        /**
         * The int fields (category, citedBy, id, pmid, views, shareCount) default to 0 when never
         * set, so a stored 0 cannot be told apart from a missing value.
         */
        private int citedBy;
        private String docAbstract;
        private String docAbstractZh;
        private String docAuthor;
        private String docDoi;
        private String docHtml;
        /**
         * docIf is kept as a String here, unlike the double field of the same name in
         * LiteratureBean.DataBean, so it comes back as text and any numeric use needs parsing by
         * the caller.
         */
        private String docIf;
        private String docKeywords;
        private String docMeshTerms;
        private String docPublishTime;
        private String docPublishType;
        private String docSourceJournal;
        private String docTitle;
        private String docTitleZh;
        private int id;
        private String illness;
        private String journalId;
        private int pmid;
        private String qiniuUrl;
        private String textStatus;
        private int views;
        private String zkyArea;
        private int shareCount;

        /**
         * There is no increment method for shareCount or views, so a count change has to be
         * computed by the caller and written back through the setter.
         */
        public int getShareCount() {
            return shareCount;
        }

        /**
         * Negative values are accepted and stored unchanged.
         */
        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getCitedBy() {
            return citedBy;
        }

        public void setCitedBy(int citedBy) {
            this.citedBy = citedBy;
        }

        /**
         * The abstract and the title each have a plain field and a Zh-suffixed field; setting one
         * of the pair leaves the other as it was.
         */
        public String getDocAbstract() {
            return docAbstract;
        }

        public void setDocAbstract(String docAbstract) {
            this.docAbstract = docAbstract;
        }

        public String getDocAbstractZh() {
            return docAbstractZh;
        }

        public void setDocAbstractZh(String docAbstractZh) {
            this.docAbstractZh = docAbstractZh;
        }

        public String getDocAuthor() {
            return docAuthor;
        }

        public void setDocAuthor(String docAuthor) {
            this.docAuthor = docAuthor;
        }

        public String getDocDoi() {
            return docDoi;
        }

        public void setDocDoi(String docDoi) {
            this.docDoi = docDoi;
        }

        public String getDocHtml() {
            return docHtml;
        }

        public void setDocHtml(String docHtml) {
            this.docHtml = docHtml;
        }

        public String getDocIf() {
            return docIf;
        }

        public void setDocIf(String docIf) {
            this.docIf = docIf;
        }

        public String getDocKeywords() {
            return docKeywords;
        }

        public void setDocKeywords(String docKeywords) {
            this.docKeywords = docKeywords;
        }

        public String getDocMeshTerms() {
            return docMeshTerms;
        }

        public void setDocMeshTerms(String docMeshTerms) {
            this.docMeshTerms = docMeshTerms;
        }

        /**
         * The publish time is held as a String, so setting it performs no date parsing or format
         * check.
         */
        public String getDocPublishTime() {
            return docPublishTime;
        }

        public void setDocPublishTime(String docPublishTime) {
            this.docPublishTime = docPublishTime;
        }

        public String getDocPublishType() {
            return docPublishType;
        }

        public void setDocPublishType(String docPublishType) {
            this.docPublishType = docPublishType;
        }

        public String getDocSourceJournal() {
            return docSourceJournal;
        }

        public void setDocSourceJournal(String docSourceJournal) {
            this.docSourceJournal = docSourceJournal;
        }

        public String getDocTitle() {
            return docTitle;
        }

        public void setDocTitle(String docTitle) {
            this.docTitle = docTitle;
        }

        public String getDocTitleZh() {
            return docTitleZh;
        }

        public void setDocTitleZh(String docTitleZh) {
            this.docTitleZh = docTitleZh;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIllness() {
            return illness;
        }

        public void setIllness(String illness) {
            this.illness = illness;
        }

        public String getJournalId() {
            return journalId;
        }

        public void setJournalId(String journalId) {
            this.journalId = journalId;
        }

        public int getPmid() {
            return pmid;
        }

        public void setPmid(int pmid) {
            this.pmid = pmid;
        }

        /**
         * Like every String field here, this returns null when it has never been set.
         */
        public String getQiniuUrl() {
            return qiniuUrl;
        }

        public void setQiniuUrl(String qiniuUrl) {
            this.qiniuUrl = qiniuUrl;
        }

        public String getTextStatus() {
            return textStatus;
        }

        public void setTextStatus(String textStatus) {
            this.textStatus = textStatus;
        }

        public String getZkyArea() {
            return zkyArea;
        }

        public void setZkyArea(String zkyArea) {
            this.zkyArea = zkyArea;
        }
    }
}
