package com.example.infoxmed_android.bean.home;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One quick-entry tile: icon (day / night), text, the link it opens and a subtitle.
 */
@Data
@AllArgsConstructor
public class NavBean {
    private String pic;
    private String picNight;
    private String text;
    private String url;
    private String subtitle;
}
