package com.yf.module_data.webview;

import lombok.Data;

/**
 * A file an H5 page hands over for sharing: its content as base64 (fileData) or a link to it (fileLink).
 */
@Data
public class JsCallAppDataBean {
    private String fileName;
    private String fileData;
    private String fileLink;
}
