/*
 * Loads a paged list of documents for one followed item from infoxmed20/getMySubtoDocumentList and
 * shows it in a load-more list. initData builds the request from the intent extras and the current
 * pageNum. success either replaces the list on page 1 or appends to it on later pages, and
 * onLoadMore moves to the next page and calls initData again. Loading more stops once a page comes
 * back shorter than pageSize.
 */
package com.example.infoxmed_android.activity.home;

import android.text.Html;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.AiSearchJournalToDocumentAdapter;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.example.infoxmed_android.persenter.MyPresenterImpl;
import com.example.infoxmed_android.util.TitleBuilder;
import com.example.infoxmed_android.view.MyView;
import com.example.infoxmed_android.weight.CustomRefreshRecyclerView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The documents of one followed journal (type "2") or keyword search (type "1"), 20 a page.
 * Extras: id (the follow row's id), content (journal name or keywords), type.
 */
public class AiSearchJournalToDocumentActivity extends BaseActivity implements MyView, CustomRefreshRecyclerView.OnLoadMoreListener {

    private CustomRefreshRecyclerView mCustomRefreshRecyclerView;
    private AiSearchJournalToDocumentAdapter adapter;
    /**
     * Reused for every page request; initData clears it first so no old key remains.
     */
    private final HashMap<String, Object> map = new HashMap<>();
    private final MyPresenterImpl presenter = new MyPresenterImpl(this);
    private int pageNum = 1;
    private final int pageSize = 20;

    @Override
    public int intiLayout() {
        return R.layout.activity_ai_search_journal_to_document;
    }

    @Override
    public void initView() {
        String content = getIntent().getStringExtra("content");
        // content may hold HTML markup, so it is turned into plain text for the title; a missing
        // extra gives an empty title.
        new TitleBuilder(this).setTitleText(content == null ? "" : Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString())
                .setLeftIco(R.drawable.icon_back)
                .setLeftIcoListening(v -> finish());
        mCustomRefreshRecyclerView = findViewById(R.id.customRefreshRecyclerView);
        adapter = new AiSearchJournalToDocumentAdapter(this);
        mCustomRefreshRecyclerView.setAdapter(adapter);
        mCustomRefreshRecyclerView.setRefreshing(false);
        mCustomRefreshRecyclerView.setOnLoadMoreListener(this);
        mCustomRefreshRecyclerView.setItemDecoration(RecyclerView.VERTICAL, getColor(R.color.color_F5F7FB), ConvertUtils.dp2px(10), true);
    }

    @Override
    public void initData() {
        map.clear();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("type", getIntent().getStringExtra("type"));
        // pageNum is read at call time, so onLoadMore must raise it before calling initData.
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        presenter.getpost("infoxmed20/getMySubtoDocumentList", RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(map)), LiteratureBean.class);
    }

    @Override
    public void success(Object data) {
        if (data instanceof LiteratureBean) {
            List<LiteratureBean.DataBean> list = ((LiteratureBean) data).getData();
            if (pageNum == 1) {
                // An empty or null first page shows the empty view and returns early, before the
                // load-more check below.
                if (list == null || list.isEmpty()) {
                    mCustomRefreshRecyclerView.showEmptyView();
                    return;
                }
                mCustomRefreshRecyclerView.showRecyclerView();
                adapter.setData(list);
            } else {
                // Later pages end the load-more spinner; a null list adds nothing.
                mCustomRefreshRecyclerView.finishLoadMore();
                if (list != null) {
                    adapter.addData(list);
                }
            }
            // With 45 results the pages bring 20, 20 and 5, and the page of 5 turns load more off;
            // with exactly 40 results a third request returns empty and turns it off.
            if (list == null || list.size() < pageSize) {
                mCustomRefreshRecyclerView.setLoadMoreEnabled(false);
            }
        }
    }

    @Override
    public void error(String error) {
        // A failed request only stops the load-more spinner.
        mCustomRefreshRecyclerView.finishLoadMore();
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        initData();
    }
}
