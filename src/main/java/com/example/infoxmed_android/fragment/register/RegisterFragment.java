/*
 * Lists documents matched by the fzr and dwmc values passed to newInstance, fetched 50 per page
 * from the getDocumentListByFzrAndDwmc endpoint, and offers an analysis popup over the first
 * page's documents. loadData reads the two arguments and requests page 1, and onLoadMore raises
 * pageNum and requests again. The presenter answers through success or error, which use pageNum to
 * decide between replacing, appending or stepping back. Tapping an item marks it clicked, records
 * the click and opens its details screen.
 */
package com.example.infoxmed_android.fragment.register;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.DocumentAdapter;
import com.example.infoxmed_android.base.BasesFragment;
import com.example.infoxmed_android.base.adapter.BaseViewHolder;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.example.infoxmed_android.persenter.MyPresenterImpl;
import com.example.infoxmed_android.util.DotUtile;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.view.MyView;
import com.example.infoxmed_android.weight.CustomRefreshRecyclerView;
import com.example.infoxmed_android.weight.popupwindow.AiChatAnalysisPopupWindow;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.yf.module_base.util.sp.SpzUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RegisterFragment extends BasesFragment implements MyView, CustomRefreshRecyclerView.OnLoadMoreListener, BaseViewHolder.OnItemClickListener<LiteratureBean.DataBean> {

    private String fzr;
    private String dwmc;
    private TextView mTvAnalysis;

    private DocumentAdapter documentAdapter;

    private CustomRefreshRecyclerView mCustomRefreshRecyclerView;

    /**
     * Cleared and refilled for each request, then serialized by Gson as the JSON body.
     */
    private HashMap<String, Object> map = new HashMap();
    private MyPresenterImpl presenter = new MyPresenterImpl(this);
    private int pageNum = 1;
    /**
     * Also the last-page threshold: any page that returns fewer items than this turns load-more
     * off.
     */
    private int pageSize = 50;
    /**
     * Set only from page-1 results in success, so the analysis popup takes its ids from the first
     * page and not from pages appended later.
     */
    private List<LiteratureBean.DataBean> mAnalysisDataBeanList = new ArrayList<>();

    public static RegisterFragment newInstance(String fzr, String dwmc) {
        Bundle args = new Bundle();
        args.putString("fzr", fzr);
        args.putString("dwmc", dwmc);
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.register_layout;
    }

    @Override
    public void initViews(View rootView) {
        mCustomRefreshRecyclerView = rootView.findViewById(R.id.customRefreshRecyclerView);
        mTvAnalysis = rootView.findViewById(R.id.tv_analysis);

        // The adapter starts with no data, and this fragment receives its item clicks.
        documentAdapter = new DocumentAdapter(getActivity(), R.layout.item_homeliterature, null);
        documentAdapter.setOnItemClickListener(this);
        mCustomRefreshRecyclerView.setAdapter(documentAdapter);

        mCustomRefreshRecyclerView.setOnLoadMoreListener(this);
        mCustomRefreshRecyclerView.setRefreshing(false);
        mCustomRefreshRecyclerView.setItemDecoration(RecyclerView.VERTICAL, getActivity().getColor(R.color.color_F5F7FB), ConvertUtils.dp2px(10));
    }

    @Override
    public void loadData() {
        // fzr and dwmc are read here rather than in initViews, and they must be set before the
        // request below builds its body.
        fzr = getArguments().getString("fzr");
        dwmc = getArguments().getString("dwmc");

        /**
         * 加载列表的数据
         */
        getGzrListByFzrAndDwmcData();

        mTvAnalysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 30 documents from page 1, the popup gets their 30 ids in list
                // order and the count 30; with no documents the tap does nothing.
                if (mAnalysisDataBeanList != null && !mAnalysisDataBeanList.isEmpty()) {
                    List<Integer> mAnalysisList = new ArrayList<>();
                    for (int i = 0; i < mAnalysisDataBeanList.size(); i++) {
                        mAnalysisList.add(mAnalysisDataBeanList.get(i).getId());
                    }
                    new XPopup.Builder(getActivity()).isViewMode(true).enableDrag(false).asCustom(new AiChatAnalysisPopupWindow(getActivity(), mAnalysisList.size(), null, mAnalysisList)).show();
                }
            }
        });
    }

    @Override
    public void success(Object data) {
        if (data instanceof LiteratureBean) {
            List<LiteratureBean.DataBean> allLiteratureList = ((LiteratureBean) data).getData();

            // Page 1 replaces the adapter data and shows the analysis button only when there are
            // results; a null or empty first page hides the button and shows the empty view.
            if (pageNum == 1) {
                if (allLiteratureList != null && !allLiteratureList.isEmpty()) {
                    documentAdapter.refreshAdapter(allLiteratureList, true);
                    mCustomRefreshRecyclerView.showRecyclerView();
                    // For example, 50 items keep load-more on, while 49 mean there is no further
                    // page, so it is turned off.
                    if (allLiteratureList.size() < pageSize) {
                        mCustomRefreshRecyclerView.setLoadMoreEnabled(false);
                    }

                    mAnalysisDataBeanList = allLiteratureList;
                    mTvAnalysis.setVisibility(View.VISIBLE);
                } else {
                    mTvAnalysis.setVisibility(View.GONE);
                    mCustomRefreshRecyclerView.showEmptyView();
                }
            } else {
                // Later pages end the loading indicator before appending, and an empty later page
                // only shows a toast.
                mCustomRefreshRecyclerView.finishLoadMore();
                if (allLiteratureList != null && !allLiteratureList.isEmpty()) {
                    documentAdapter.refreshAdapter(allLiteratureList, false);
                    if (allLiteratureList.size() < pageSize) {
                        mCustomRefreshRecyclerView.setLoadMoreEnabled(false);
                    }
                } else {
                    ToastUtils.showShort("暂无更多");
                }
            }
        }
    }

    @Override public void error(String errStr) {
        // A failed first page shows the empty view; a failed later page is asked for again on the
        // next load-more.
        if (pageNum == 1) {
            mCustomRefreshRecyclerView.showEmptyView();
        } else {
            pageNum--;
            mCustomRefreshRecyclerView.finishLoadMore();
        }
    }


    @Override
    public void onLoadMore() {
        pageNum++;
        getGzrListByFzrAndDwmcData();
    }

    /**
     * 请求数据
     */
    private void getGzrListByFzrAndDwmcData() {
        // pageNum is either its initial 1 or the value onLoadMore or error left it at, and fzr and
        // dwmc come from loadData.
        map.clear();
        map.put("fzr", fzr);
        map.put("dwmc", dwmc);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        presenter.getpost("medtools/gzr/getDocumentListByFzrAndDwmc", RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(map)), LiteratureBean.class);
    }

    @Override
    public void onItemClick(BaseViewHolder viewHolder, int position, LiteratureBean.DataBean itemData, Object type) {
        // Marks the tapped item as clicked and redraws only that row instead of reloading the
        // whole list.
        itemData.setClick(true);
        documentAdapter.refreshAdapter(position);

        //点击数
        DotUtile.requestRetrofit("1", itemData.getId(), SpzUtils.getStringsUserId());

        // The details screen receives the document id as a string.
        IntentUtils.getIntents().toDocumentDetailsActivity(getActivity(), String.valueOf(itemData.getId()), null);
    }

    @Override
    public void onItemLongClick(BaseViewHolder viewHolder, int position, LiteratureBean.DataBean itemData, Object type) {

    }
}
