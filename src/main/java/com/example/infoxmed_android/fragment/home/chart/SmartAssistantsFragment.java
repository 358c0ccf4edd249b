package com.example.infoxmed_android.fragment.home.chart;

import com.yf.module_data.home.ai.AiChatMenuItemBean;

import java.util.List;

/**
 * One page of the 3-tab assistant menu: the function cards of the groups it is handed, white for
 * type 0, else light grey.
 */
public class SmartAssistantsFragment extends SmartAssistantFragment {

    public static SmartAssistantsFragment newInstance(List<AiChatMenuItemBean.DataBean> items, int type) {
        return withItems(new SmartAssistantsFragment(), items, type);
    }
}
