package com.example.infoxmed_android.activity.home.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.yf.module_data.event.EventMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks the documents for a PPT from those handed in "data" (all ticked at first); "确定" posts
 * 1051 with the ticked ones, message "need" when the system is to add more.
 */
public class PPTGeneratedSelectLiteratureActivity extends BaseActivity {
    private final List<LiteratureBean.DataBean> documents = new ArrayList<>();
    private final List<CheckBox> boxes = new ArrayList<>();
    private CheckBox mCbNeed;

    @Override
    public int intiLayout() {
        return R.layout.activity_pptgenerated_select_literature;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("选择文献");
        findViewById(R.id.title_leftIco).setOnClickListener(v -> finish());
        mCbNeed = findViewById(R.id.cb_need);
        findViewById(R.id.tv_determine).setOnClickListener(v -> determine());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData() {
        List<LiteratureBean.DataBean> data = (List<LiteratureBean.DataBean>) getIntent().getSerializableExtra("data");
        if (data != null) {
            documents.addAll(data);
        }
        LinearLayout list = findViewById(R.id.ll_documents);
        for (LiteratureBean.DataBean document : documents) {
            CheckBox box = new CheckBox(this);
            box.setText(document.getDocTitle());
            box.setChecked(true);
            boxes.add(box);
            list.addView(box);
        }
        findViewById(R.id.tv_empty).setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void determine() {
        List<LiteratureBean.DataBean> picked = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                picked.add(documents.get(i));
            }
        }
        EventMessageBean eventMessageBean = new EventMessageBean(mCbNeed.isChecked() ? "need" : "", 1051);
        eventMessageBean.setObject(picked);
        EventBus.getDefault().post(eventMessageBean);
        finish();
    }
}
