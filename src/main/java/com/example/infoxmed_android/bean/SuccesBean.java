package com.example.infoxmed_android.bean;

import lombok.Data;

/**
 * The plain answer {code, msg, data}: code 0 = done; a number in data arrives as a Double.
 */
@Data
public class SuccesBean {
    private int code;
    private String msg;
    private Object data;
}
