package com.yf.module_data.webview;

import lombok.Data;

/**
 * An H5 page to share to WeChat as a card: title, subtitle, thumbnail (icon) and page URL (path).
 */
@Data
public class ShareH5PageToWeChatBean {
    private String title;
    private String subTitle;
    private String icon;
    private String path;
}
