package com.example.infoxmed_android.bean;

/**
 * One editable row of an outline: the title, a chapter or a section; id is its number as shown
 * ("第N章" for chapters, "N.M" for sections).
 */
public class AiReviewWriteOutLineItem {
    public enum Type { TITLE, CHAPTER, SECTION }

    public Type type;
    public String id;
    public String title;
    public String content;

    public AiReviewWriteOutLineItem(Type type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }
}
