package com.example.infoxmed_android.bean;

import lombok.Data;

/**
 * Answer of system/removeCollect: code 0 = removed.
 */
@Data
public class CancelSuccesBean {
    private int code;
    private String msg;
}
