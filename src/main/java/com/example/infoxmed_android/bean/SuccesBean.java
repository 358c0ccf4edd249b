package com.example.infoxmed_android.bean;

import lombok.Data;

/**
 * The plain answer envelope: code 0 = done; numeric data arrives as Double.
 */
@Data
public class SuccesBean {
    private int code;
    private String msg;
    private Object data;
}
