package com.yf.module_data.home.ai.more;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Workflow progress: type 1 = the full step list, type 2 = one finished step in progress[0].
 */
@Data
public class WSResponseBlankSpotLoadBean implements Serializable {
    private int type;
    private List<ProgressBean> progress = new ArrayList<>();

    @Data
    public static class ProgressBean implements Serializable {
        private int id;
        private String mainHeading;
        private String subheading;
        private boolean completed;
    }
}
