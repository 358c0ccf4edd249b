/*
 * Lets the user tick documents for a PPT in a checkbox list and sends the ticked ones back over
 * EventBus. Documents passed in the intent start ticked. Each keyword search result first removes
 * the unticked rows, then adds the found documents whose title isn't already listed, unticked. The
 * confirm button posts event 1051 carrying the ticked documents, with message need when the extra
 * checkbox is on, and closes the screen.
 */
package com.example.infoxmed_android.activity.home.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.example.infoxmed_android.persenter.MyPresenterImpl;
import com.example.infoxmed_android.view.MyView;
import com.example.infoxmed_android.weight.CustomSearchBox;
import com.google.gson.Gson;
import com.yf.module_data.event.EventMessageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks the documents for a PPT: those handed in "data" (all ticked at first) and those a keyword
 * search of the literature database finds (a new search drops the unticked ones); "确定" posts
 * 1051 with the ticked ones, message "need" when the system is to add more.
 */
public class PPTGeneratedSelectLiteratureActivity extends BaseActivity implements MyView {
    /**
     * documents and boxes are parallel: the checkbox at index i belongs to the document at index
     * i, and every add or remove touches both at the same index.
     */
    private final List<LiteratureBean.DataBean> documents = new ArrayList<>();
    private final List<CheckBox> boxes = new ArrayList<>();
    private final MyPresenterImpl presenter = new MyPresenterImpl(this);
    private CheckBox mCbNeed;
    private LinearLayout mList;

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
        mList = findViewById(R.id.ll_documents);
        ((CustomSearchBox) findViewById(R.id.customSearchBox)).setOnSearchBoxClickListener(new CustomSearchBox.OnSearchBoxClickListener() {
            @Override
            public void onDeleteClicked() {
            }

            @Override
            public void onSearch(String keyword) {
                // An empty keyword shows a toast and sends no request.
                if (keyword.isEmpty()) {
                    ToastUtils.showShort("请输入关键词");
                    return;
                }
                // The body is a JSON object with a single keyword field.
                presenter.getpost("home/searchDocuments", RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        new Gson().toJson(Collections.singletonMap("keyword", keyword))), LiteratureBean.class);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData() {
        // A missing extra leaves the list empty, and the empty label shows.
        List<LiteratureBean.DataBean> data = (List<LiteratureBean.DataBean>) getIntent().getSerializableExtra("data");
        if (data != null) {
            for (LiteratureBean.DataBean document : data) {
                addDocument(document, true);
            }
        }
        findViewById(R.id.tv_empty).setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends to both lists and to the layout in one step, keeping their indexes in line.
     */
    private void addDocument(LiteratureBean.DataBean document, boolean checked) {
        CheckBox box = new CheckBox(this);
        box.setText(document.getDocTitle());
        box.setChecked(checked);
        documents.add(document);
        boxes.add(box);
        mList.addView(box);
    }

    @Override
    public void success(Object data) {
        // A reply without data leaves the list untouched, unticked rows included.
        if (!(data instanceof LiteratureBean) || ((LiteratureBean) data).getData() == null) {
            return;
        }
        List<String> titles = new ArrayList<>();
        // Walks from the end so that removing index i doesn't shift the rows still to be visited.
        for (int i = boxes.size() - 1; i >= 0; i--) {
            if (boxes.get(i).isChecked()) {
                titles.add(documents.get(i).getDocTitle());
            } else {
                mList.removeView(boxes.remove(i));
                documents.remove(i);
            }
        }
        for (LiteratureBean.DataBean document : ((LiteratureBean) data).getData()) {
            // Titles decide duplicates: with A ticked and B unticked, a search returning A and C
            // drops B, skips A and adds C unticked, leaving A ticked and C unticked.
            if (!titles.contains(document.getDocTitle())) {
                addDocument(document, false);
            }
        }
        findViewById(R.id.tv_empty).setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void error(String error) {
    }

    private void determine() {
        List<LiteratureBean.DataBean> picked = new ArrayList<>();
        // Keeps the list order, so the ticked documents go out in the order shown.
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                picked.add(documents.get(i));
            }
        }
        // The message is need when the checkbox is on and empty otherwise; receivers match on the
        // id 1051.
        EventMessageBean eventMessageBean = new EventMessageBean(mCbNeed.isChecked() ? "need" : "", 1051);
        eventMessageBean.setObject(picked);
        EventBus.getDefault().post(eventMessageBean);
        finish();
    }
}
