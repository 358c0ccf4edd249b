package com.example.infoxmed_android.bean;

import lombok.Data;

/**
 * android与h5交互
 */
@Data
public class WebCallBean {
    private int functionId;//功能id
    private int shareType;//分享类型
    private int dataType;//数据类型
    private String callbackName;//回调函数名
    /**
     * Declared as Object, so readers must check the runtime type before casting.
     */
    private Object data;//传递的数据
}
