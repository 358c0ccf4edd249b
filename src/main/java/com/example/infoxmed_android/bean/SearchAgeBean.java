/*
 * Holds one entry of title, sub_title, context, a click flag and a type, all set by the single
 * constructor. Afterwards only the click flag and type can change.
 */
package com.example.infoxmed_android.bean;

public class SearchAgeBean {
    private String title;
    private String sub_title;

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public String getContext() {
        return context;
    }

    /**
     * Fields declared further down can be assigned here, because declaration order does not limit
     * use in methods or constructors.
     */
    public SearchAgeBean(String title, String sub_title, String context, boolean isClick, String type) {
        this.title = title;
        this.sub_title = sub_title;
        this.context = context;
        this.isClick = isClick;
        this.type = type;
    }

    private String context;
    private boolean isClick;

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;
}
