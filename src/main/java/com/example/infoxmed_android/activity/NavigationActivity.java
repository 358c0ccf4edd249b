package com.example.infoxmed_android.activity;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.fragment.CollegeFragment;

/**
 * The launcher: a bottom bar over the AI tab and the College tab.
 */
public class NavigationActivity extends BaseActivity {

    private final Fragment[] fragments = {new Fragment(), new CollegeFragment()};
    private TextView[] tabs;
    private int current = -1;

    @Override
    public int intiLayout() {
        return R.layout.activity_navigation;
    }

    @Override
    public void initView() {
        tabs = new TextView[]{findViewById(R.id.tv_tab_ai), findViewById(R.id.tv_tab_college)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> showTab(index));
        }
    }

    @Override
    public void initData() {
        showTab(0);
        com.example.infoxmed_android.manager.LeadingEdgePushManager.checkAndPush(this);
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.fl_content, fragments[index]);
        }
        transaction.commitNow();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        current = index;
    }

    /**
     * The College tab is named after the view it shows: the new feed or the old categories.
     */
    public void setBottomText(boolean showNewStyle) {
        tabs[1].setText(showNewStyle ? "社区" : "学院");
    }
}
