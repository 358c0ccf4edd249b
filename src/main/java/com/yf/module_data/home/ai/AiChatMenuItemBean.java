package com.yf.module_data.home.ai;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * The AI function menu (raw file ai_chat_menu, keys data1..data4): a DataBean is one group of
 * functions, a SecondBean one function tile.
 */
public class AiChatMenuItemBean implements Serializable {

    @Data
    public class DataBean implements Serializable {
        private List<SecondBean> list;

        @Data
        public class SecondBean implements Serializable {
            private String title;
            private String subTitle;
            private String subImg;
            private int functionId;
            private boolean hot;
            private boolean recently;
        }
    }
}
