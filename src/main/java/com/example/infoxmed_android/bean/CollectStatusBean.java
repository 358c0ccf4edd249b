package com.example.infoxmed_android.bean;

import lombok.Data;

/**
 * Answer of system/getCollectStatus: data is true when the item is collected.
 */
@Data
public class CollectStatusBean {
    private int code;
    private String msg;
    private boolean data;
}
