/*
 * Shows two lists on one screen: the journals and keyword searches the user follows, and the paged
 * leading-edge documents for them. reload sends both requests at once, and success tells the
 * replies apart by their bean type, so they may arrive in either order. The followed list gets a
 * new adapter whenever its data or the manage mode changes, and its height is capped so the
 * document list keeps space. An EventBus message with id 1079 runs reload again.
 */
package com.example.infoxmed_android.activity.home.chat;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.AiAttentionLeadingDynamicAdapter;
import com.example.infoxmed_android.adapter.home.chat.AiLeadingEdgeListAdapter;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.bean.AiAttentionLeadingDynamicBean;
import com.example.infoxmed_android.bean.AiLeadingEdgeListBean;
import com.example.infoxmed_android.persenter.MyPresenterImpl;
import com.example.infoxmed_android.util.TitleBuilder;
import com.example.infoxmed_android.view.MyView;
import com.example.infoxmed_android.weight.CustomRefreshRecyclerView;
import com.google.gson.Gson;
import com.yf.module_data.event.EventMessageBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 关注前沿动态 (functionId 10005; extras functionId, title): the user's followed journals and
 * keyword searches ("管理" switches a journal tap to unfollow), and the leading-edge documents of
 * them, 20 a page. An unfollow (EventBus 1079) reloads both.
 */
public class AiAttentionLeadingDynamicActivity extends BaseActivity implements MyView, CustomRefreshRecyclerView.OnLoadMoreListener {

    private RecyclerView mRvAttention;
    private TextView mTvManage;
    private CustomRefreshRecyclerView mCustomRefreshRecyclerView;
    private AiLeadingEdgeListAdapter leadingEdgeListAdapter;
    /**
     * Never null, because success swaps a null reply for an empty list before storing it.
     */
    private List<AiAttentionLeadingDynamicBean.DataBean> attentionList = new ArrayList<>();
    /**
     * Passed to each new attention adapter; the manage button flips it.
     */
    private boolean isManaging;
    private final MyPresenterImpl presenter = new MyPresenterImpl(this);
    /**
     * The page of the leading-edge list to request next; reload resets it to 1.
     */
    private int pageNum = 1;
    private final int pageSize = 20;

    @Override
    public int intiLayout() {
        return R.layout.activity_ai_attention_leading_dynamic;
    }

    @Override
    public void initView() {
        String title = getIntent().getStringExtra("title");
        new TitleBuilder(this).setTitleText(title == null ? "关注前沿动态" : title)
                .setLeftIco(R.drawable.icon_back)
                .setLeftIcoListening(v -> finish());
        mRvAttention = findViewById(R.id.rv_attention);
        // At most 320dp high, so the leading-edge list below keeps its room
        mRvAttention.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public void setMeasuredDimension(Rect childrenBounds, int widthSpec, int heightSpec) {
                // The parent's limit is replaced by 320dp, or by the parent's own size when that
                // size is exact or a smaller at-most bound, and the rows are then measured against
                // it as at most: 10 rows of 48dp want 480dp and get 320dp, while 3 rows keep their
                // 144dp.
                super.setMeasuredDimension(childrenBounds, widthSpec, View.MeasureSpec.makeMeasureSpec(
                        chooseSize(heightSpec, ConvertUtils.dp2px(320), 0), View.MeasureSpec.AT_MOST));
            }
        });
        mTvManage = findViewById(R.id.tv_manage);
        mTvManage.setOnClickListener(v -> {
            // Toggling rebuilds the adapter from the list already held and sends no new request.
            isManaging = !isManaging;
            mTvManage.setText(isManaging ? "完成" : "管理");
            showAttention();
        });
        mCustomRefreshRecyclerView = findViewById(R.id.customRefreshRecyclerView);
        leadingEdgeListAdapter = new AiLeadingEdgeListAdapter(this);
        mCustomRefreshRecyclerView.setAdapter(leadingEdgeListAdapter);
        mCustomRefreshRecyclerView.setRefreshing(false);
        mCustomRefreshRecyclerView.setOnLoadMoreListener(this);
        mCustomRefreshRecyclerView.setItemDecoration(RecyclerView.VERTICAL, getColor(R.color.color_F5F7FB), ConvertUtils.dp2px(10));
    }

    @Override
    public void initData() {
        // Registered here and released in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getDefault().register(this);
        reload();
    }

    private void reload() {
        presenter.getpost("infoxmed20/getMySubtoList", body(new HashMap<>()), AiAttentionLeadingDynamicBean.class);
        // pageNum must be reset before getLeadingEdgeList, which reads it. Load more is turned
        // back on because a short last page may have turned it off.
        pageNum = 1;
        mCustomRefreshRecyclerView.setLoadMoreEnabled(true);
        getLeadingEdgeList();
    }

    private void getLeadingEdgeList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        presenter.getpost("infoxmed20/getMySubtoDocumentJournalDayList", body(map), AiLeadingEdgeListBean.class);
    }

    /**
     * Serialises the map with Gson into a JSON request body; an empty map gives an empty object.
     */
    private static RequestBody body(HashMap<String, Object> map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }

    private void showAttention() {
        // The manage mode is fixed in the adapter's constructor, so a mode change needs a new
        // adapter.
        AiAttentionLeadingDynamicAdapter adapter = new AiAttentionLeadingDynamicAdapter(isManaging);
        adapter.setData(attentionList);
        mRvAttention.setAdapter(adapter);
    }

    @Override
    public void success(Object data) {
        if (data instanceof AiAttentionLeadingDynamicBean) {
            List<AiAttentionLeadingDynamicBean.DataBean> list = ((AiAttentionLeadingDynamicBean) data).getData();
            attentionList = list == null ? new ArrayList<>() : list;
            showAttention();
        } else if (data instanceof AiLeadingEdgeListBean) {
            AiLeadingEdgeListBean.DataData page = ((AiLeadingEdgeListBean) data).getData();
            // A null page or a null record list counts as an empty page.
            List<AiLeadingEdgeListBean.DataData.RecordsData> records = page == null || page.getRecords() == null ? new ArrayList<>() : page.getRecords();
            if (pageNum == 1) {
                // Page 1 replaces all rows, so a reload drops the old pages.
                leadingEdgeListAdapter.setData(records);
                if (records.isEmpty()) {
                    mCustomRefreshRecyclerView.showEmptyView();
                } else {
                    mCustomRefreshRecyclerView.showRecyclerView();
                }
            } else {
                mCustomRefreshRecyclerView.finishLoadMore();
                leadingEdgeListAdapter.addData(records);
            }
            // Any page shorter than 20 stops loading more: 41 records come as 20, 20 and 1, and
            // the page of 1 turns it off; an empty first page turns it off as well.
            if (records.size() < pageSize) {
                mCustomRefreshRecyclerView.setLoadMoreEnabled(false);
            }
        }
    }

    @Override
    public void error(String error) {
        // A failed request of either kind only stops the load-more spinner.
        mCustomRefreshRecyclerView.finishLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, since getLeadingEdgeList reads it.
        pageNum++;
        getLeadingEdgeList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessageBean event) {
        if (event.getId() == 1079) {
            // An unfollow changes both lists, so both are fetched again from page 1.
            reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
