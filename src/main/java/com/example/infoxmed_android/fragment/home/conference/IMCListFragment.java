/*
 * Shows a paged list of meetings for one category and time range, loaded from the getMettingList
 * endpoint. The arguments given to newInstance pick the category, the over or future time filter
 * and an optional title keyword. getData builds a JSON body from them and the current page, the
 * presenter posts it, and the result comes back through success or error. pageNum is shared state:
 * onLoadMore raises it before a request, success uses it to choose between replacing and
 * appending, and error steps it back.
 */
package com.example.infoxmed_android.fragment.home.conference;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.IMCListAdapter;
import com.example.infoxmed_android.base.BasesFragment;
import com.example.infoxmed_android.bean.home.imc.MettingListBean;
import com.example.infoxmed_android.persenter.MyPresenterImpl;
import com.example.infoxmed_android.view.MyView;
import com.example.infoxmed_android.weight.CustomRefreshRecyclerView;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class IMCListFragment extends BasesFragment implements MyView, CustomRefreshRecyclerView.OnLoadMoreListener {
    // 类型
    public static final String IMC_TYPE = "type";
    /**
     * IMC_TYPES holds the string sent as the request's type field, while IMC_TYPE holds the int
     * that only selects timeType.
     */
    public static final String IMC_TYPES = "types";

    // 1：已开 2未开
    private int type;

    private IMCListAdapter imcListAdapter;

    private CustomRefreshRecyclerView mCustomRecyclerView;
    /**
     * Reused for every request and cleared first, so no keys from an earlier request remain; Gson
     * turns it into the JSON body.
     */
    private HashMap<String, Object> map = new HashMap<String, Object>();
    private MyPresenterImpl presenter = new MyPresenterImpl(this);

    /**
     * Page index sent to the server, starting at 1; page 1 replaces the list and any higher page
     * appends to it.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    public static IMCListFragment newInstance(String types, int type) {
        Bundle args = new Bundle();
        args.putString(IMC_TYPES, types);
        args.putInt(IMC_TYPE, type);

        IMCListFragment fragment = new IMCListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Like the other factory, but it also stores a search keyword under the literal key keyWords,
     * which getData sends as title.
     */
    public static IMCListFragment newInstance(String types, int type, String keyWords) {
        Bundle args = new Bundle();
        args.putString("keyWords", keyWords);
        args.putString(IMC_TYPES, types);
        args.putInt(IMC_TYPE, type);

        IMCListFragment fragment = new IMCListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_imc_list;
    }

    @Override
    public void initViews(View rootView) {
        mCustomRecyclerView = rootView.findViewById(R.id.customRefreshRecyclerView);

        // A missing argument gives 0, which getData treats like any value other than 1.
        type = getArguments().getInt(IMC_TYPE, 0);

        imcListAdapter = new IMCListAdapter(getContext(), R.layout.item_imc_list, null);

        mCustomRecyclerView.setAdapter(imcListAdapter);

        mCustomRecyclerView.setOnLoadMoreListener(this);
        mCustomRecyclerView.setRefreshing(false);
        mCustomRecyclerView.setItemDecoration(RecyclerView.VERTICAL, ContextCompat.getColor(getContext(), R.color.color_F5F7FB), ConvertUtils.dp2px(10), true);
    }

    @Override
    public void loadData() {
        getData();
    }

    @Override
    public void success(Object data) {
        if (data instanceof MettingListBean) {
            MettingListBean.DataBean mettingListBean = ((MettingListBean) data).getData();

            // On page 1, a non-empty list replaces the adapter contents; an empty one shows the
            // empty view and turns off load-more, so no page 2 is requested.
            if (pageNum == 1) {
                if (!mettingListBean.getList().isEmpty()) {
                    mCustomRecyclerView.showRecyclerView();
                    imcListAdapter.refreshAdapter(mettingListBean.getList(), true);
                } else {
                    mCustomRecyclerView.showEmptyView();
                    mCustomRecyclerView.setLoadMoreEnabled(false);
                }
            } else {
                // For later pages the loading indicator ends first; an empty page is taken as the
                // end, so load-more is switched off.
                mCustomRecyclerView.finishLoadMore();

                if (!mettingListBean.getList().isEmpty()) {
                    imcListAdapter.refreshAdapter(mettingListBean.getList(), false);
                } else {
                    ToastUtils.showShort("暂无");
                    mCustomRecyclerView.setLoadMoreEnabled(false);
                }
            }
        }
    }

    private void getData() {
        map.clear();
        // The title filter is added only for a non-null, non-empty keyword; otherwise the body has
        // no title key.
        if (!StringUtils.isEmpty(getArguments().getString("keyWords"))) {
            map.put("title", getArguments().getString("keyWords"));
        }

        map.put("type", getArguments().getString(IMC_TYPES));
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        // type 1 asks for past meetings ("over"); any other value, including the default 0, asks
        // for "future".
        if (type == 1) {
            map.put("timeType", "over");
        } else {
            map.put("timeType", "future");
        }

        presenter.getpost("infoxmed20/getMettingList", RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(map)), MettingListBean.class);
    }

    @Override
    public void onLoadMore() {
        // Example: after page 1, the first load-more requests page 2 with the same filters, and if
        // that fails, error steps pageNum back to 1.
        pageNum++;
        getData();
    }

    @Override
    public void error(String errStr) {
        // A failed page is asked for again on the next load-more.
        if (pageNum > 1) {
            pageNum--;
            mCustomRecyclerView.finishLoadMore();
        }
    }
}
