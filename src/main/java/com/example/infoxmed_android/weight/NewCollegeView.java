/*
 * Shows a paged feed of shared posts in a pull-to-refresh list and keeps their collect and like
 * counts in step with events posted over EventBus. Construction registers with EventBus, wires
 * refresh and load-more to this view, and requests page 1 at once. getData posts pageNum and
 * pageSize, then either replaces the list for page 1 or appends later pages. PAGE_NUM is the
 * shared cursor: onRefresh resets it, onLoadMore advances it and onError rolls it back. Detaching
 * drops the adapter and unregisters from EventBus.
 */
package com.example.infoxmed_android.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.NewCollegeAdapter;
import com.example.infoxmed_android.bean.my.MyCreationBean;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.google.gson.Gson;
import com.yf.module_data.event.EventMessageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大学首页上方显示动态feed流用  view
 */
public class NewCollegeView extends RelativeLayout implements CustomRefreshRecyclerView.OnLoadMoreListener, CustomRefreshRecyclerView.OnRefreshListener {
    private NewCollegeAdapter mNewCollegeAdapter;
    /**
     * Page cursor for the next request; it starts at 1.
     */
    private int PAGE_NUM = 1;
    /**
     * Page size sent with every request.
     */
    private int PAGE_COUNT = 20;
    private CustomRefreshRecyclerView mCustomRecyclerView;


    public NewCollegeView(Context context) {
        super(context);
        init(context);
    }

    public NewCollegeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewCollegeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        //注册订阅广播
        EventBus.getDefault().register(this);
        // Inflated with attachToRoot set to true, so customRecyclerView is found among this view's
        // own children.
        LayoutInflater.from(context).inflate(R.layout.view_new_college_tab, this, true);

        mCustomRecyclerView = findViewById(R.id.customRecyclerView);
        mCustomRecyclerView.setOnRefreshListener(this);
        mCustomRecyclerView.setOnLoadMoreListener(this);
        mCustomRecyclerView.setItemDecoration(LinearLayoutManager.VERTICAL, ContextCompat.getColor(getContext(), R.color.color_F5F7FB), ConvertUtils.dp2px(10));
        // Starts with no data; the first successful response fills it through setDataBeans.
        mNewCollegeAdapter = new NewCollegeAdapter(getContext(), null);
        mCustomRecyclerView.setAdapter(mNewCollegeAdapter);
        // Loads page 1 during construction, before any refresh gesture.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", PAGE_NUM);
        params.put("pageSize", PAGE_COUNT);
        // Copy of the cursor taken before the async call, because onLoadMore or onRefresh may
        // change PAGE_NUM while this request is in flight.
        int pageNum = PAGE_NUM;
        OkHttpUtils.build().postAsync(Urls.BASEURL + "infoxmed20/forums/app/getShareList", params).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String result) {
                // A blank body, or an exception below, is handled as a failed request (onError).
                if (StringUtils.isNotBlank(result)) {
                    try {
                        MyCreationBean bean = new Gson().fromJson(result, MyCreationBean.class);
                        // If getData() returns null, this line throws and the catch treats it as a
                        // failure; a null list is handled like an empty one below.
                        List<MyCreationBean.DataBean.ListBean> data = bean.getData().getList();
                        // The branch is chosen by the page this request asked for, so a later page
                        // that answers after a refresh does not replace the list.
                        if (pageNum == 1) {
                            if (data != null && data.size() > 0) {
                                mNewCollegeAdapter.setDataBeans(data);
                                mCustomRecyclerView.showRecyclerView();
                            } else {
                                // An empty first page shows the empty view instead of keeping the
                                // old rows.
                                mCustomRecyclerView.showEmptyView();
                            }
                            mCustomRecyclerView.finishRefresh();
                        } else {
                            if (data != null && data.size() > 0) {
                                mNewCollegeAdapter.addDataBeans(data);
                            } else {
                                // An empty later page turns load-more off; onRefresh turns it
                                // back on.
                                mCustomRecyclerView.setLoadMoreEnabled(false);
                                ToastUtils.showShort("暂无更多");
                            }
                            mCustomRecyclerView.finishLoadMore();
                        }

                    } catch (Exception e) {
                        LogUtils.e("dialogueTread", "Error processing dialogue feedback: " + e.getMessage(), e);
                        // Sends parse failures through the same handling as network errors, so the
                        // refresh or load-more indicator stops in either case.
                        onError(e);
                    }
                } else {
                    onError(new Exception("no answer"));
                }
            }

            @Override
            public void onError(Exception e) {
                // The spinner stops; a later page that failed is asked for again by the next load-more.
                if (pageNum == 1) {
                    mCustomRecyclerView.finishRefresh();
                } else {
                    // For example, a failure on page 3 sets PAGE_NUM back to 2, so the next
                    // onLoadMore asks for 3 again.
                    PAGE_NUM = pageNum - 1;
                    mCustomRecyclerView.finishLoadMore();
                }
            }
        });
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Advances the cursor before requesting; because the page is above 1, the response is
        // appended rather than replacing the list.
        PAGE_NUM += 1;
        getData();
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Page 1 replaces the whole list, so rows from earlier pages disappear when it arrives.
        PAGE_NUM = 1;
        mCustomRecyclerView.setLoadMoreEnabled(true);
        getData();
    }


    // 处理收藏、点赞状态变化的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(EventMessageBean messageEvent) {
        // Events with any other id are ignored.
        int id = messageEvent.getId();
        if (id == 1083) {
            // getMessages carries the item id, getObject the new collect flag and getObject1 the
            // new like flag; the casts assume both objects hold integers.
            int itemId = messageEvent.getMessages();
            int collect = (int) messageEvent.getObject();
            int like = (int) messageEvent.getObject1();

            List<MyCreationBean.DataBean.ListBean> dataBeansList = mNewCollegeAdapter.getDataBeansList();
            for (int i = 0; i < dataBeansList.size(); i++) {
                if (itemId == dataBeansList.get(i).getId()) {
                    // A count moves only when its flag differs from the stored one: 1 adds one and
                    // any other value subtracts one. The loop does not stop early, so every entry
                    // with a matching id is updated.
                    if(collect != dataBeansList.get(i).getIfCollect() && collect == 1){
                        // For example, a stored ifCollect of 0 with collectCount 10 and an event
                        // collect of 1 gives 11; a stored 1 with an event 0 gives 9; equal flags
                        // leave the count at 10.
                        dataBeansList.get(i).setCollectCount(dataBeansList.get(i).getCollectCount() + 1);
                    }else if(collect != dataBeansList.get(i).getIfCollect()){
                        dataBeansList.get(i).setCollectCount(dataBeansList.get(i).getCollectCount() - 1);
                    }
                    if(like != dataBeansList.get(i).getIfLike() && like == 1){
                        dataBeansList.get(i).setLikeCount(dataBeansList.get(i).getLikeCount() + 1);
                    }else if(like != dataBeansList.get(i).getIfLike()){
                        dataBeansList.get(i).setLikeCount(dataBeansList.get(i).getLikeCount() - 1);
                    }
                    // The flags are stored after the counts because the comparisons above read the
                    // old values.
                    dataBeansList.get(i).setIfCollect(collect);
                    dataBeansList.get(i).setIfLike(like);
                    // Redraws only the changed row.
                    mNewCollegeAdapter.notifyItemChanged(i);
                }
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in init, so the bus stops delivering to this view once it
        // leaves the window.
        mNewCollegeAdapter = null;
        //注销订阅广播
        EventBus.getDefault().unregister(this);
    }
}
