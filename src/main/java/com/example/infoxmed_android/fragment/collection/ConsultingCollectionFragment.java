/*
 * Shows the information items saved in one collection folder. It uses the search endpoint when
 * search text was passed and the folder listing otherwise. newInstance stores the folder name and
 * the search text as arguments, and initViews makes the adapter. loadData then attaches a
 * refreshable list, reads the search text and starts getList. The presenter answers through
 * success, which keeps the rows that multipleChoice and getSelect act on, or through error, which
 * only logs.
 */
package com.example.infoxmed_android.fragment.collection;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.my.CollectionActivity;
import com.example.infoxmed_android.adapter.CollectHarvardAdapter;
import com.example.infoxmed_android.base.BasesFragment;
import com.example.infoxmed_android.bean.ConsultingBean;
import com.example.infoxmed_android.persenter.MyPresenterImpl;
import com.example.infoxmed_android.view.MyView;
import com.example.infoxmed_android.weight.CustomRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ConsultingCollectionFragment extends BasesFragment implements MyView {
    private String mSearchContent;
    /**
     * Reused across requests and cleared each time, so the keywords from an earlier search never
     * reach the listing endpoint.
     */
    private HashMap<String, Object> map = new HashMap<>();
    private MyPresenterImpl presenter = new MyPresenterImpl(this);
    /**
     * Null until the first response, which is how multipleChoice and getSelect tell that nothing
     * has loaded.
     */
    private List<ConsultingBean.DataBean> dataBeans;
    private CollectHarvardAdapter collectHarvardAdapter;
    private CustomRefreshRecyclerView mCustomRecyclerView;
    private RelativeLayout relative;


    public static ConsultingCollectionFragment newInstance(String folderName,String searchContent) {
        Bundle args  = new Bundle();
        args.putString("name", folderName);
        args.putString("searchContent",searchContent);
        ConsultingCollectionFragment fragment= new ConsultingCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_literature_collection;
    }

    @Override
    public void initViews(View view) {
        relative = view.findViewById(R.id.relative);
        // dataBeans is still null here. Rows are passed later through setDataBeans.
        collectHarvardAdapter = new CollectHarvardAdapter(getActivity(), dataBeans);
    }

    @Override
    public void loadData() {
        mCustomRecyclerView = new CustomRefreshRecyclerView(getActivity());
        relative.addView(mCustomRecyclerView);
        // Places ten-dp gaps in colour F5F7FB between items.
        mCustomRecyclerView.setItemDecoration(1, getActivity().getColor(R.color.color_F5F7FB), ConvertUtils.dp2px(10));
        mCustomRecyclerView.setAdapter(collectHarvardAdapter);
        mCustomRecyclerView.setRefreshing(false);
        // The body has no paging fields, so load more is off and one response holds the whole
        // folder.
        mCustomRecyclerView.setLoadMoreEnabled(false);
        // Reads the arguments set by newInstance; a fragment made without them throws here.
        mSearchContent = getArguments().getString("searchContent");
        getList();
    }

    @Override
    public void success(Object result) {
        if (result instanceof ConsultingBean) {
            // Overwritten on every response, so an empty answer drops any earlier selections.
            dataBeans = ((ConsultingBean) result).getData();
            // Null and empty both lead to the empty view; only a non-empty list reaches the
            // adapter.
            if (dataBeans != null && dataBeans.size() > 0) {
                collectHarvardAdapter.setDataBeans(dataBeans);
                mCustomRecyclerView.showRecyclerView();
            } else {
                mCustomRecyclerView.showEmptyView();
            }
        }
    }

    @Override
    public void error(String error) {
        // Failures are only logged, and the list keeps whatever it was showing.
        Log.e("TAG", "error: "+error);
    }

    /**
     * Has no effect until a response has set dataBeans.
     */
    public void multipleChoice(boolean multipleChoice) {
        if (dataBeans != null) {
            collectHarvardAdapter.setMultipleChoice(multipleChoice);
        }
    }

    /**
     * Returns the ids of ticked items; none before a response has loaded.
     */
    public List<Integer> getSelect() {
        List<Integer> select = new ArrayList<>();
        if (dataBeans == null) {
            return select;
        }
        // Walks the beans in order, so the ticked ids come back in list order.
        for (int i = 0; i < dataBeans.size(); i++) {
            if (dataBeans.get(i).isSelected()) {
                select.add(dataBeans.get(i).getId());
            }
        }
        return select;

    }

    public void getList() {
        map.clear();
        // isNotBlank treats null, "" and "   " as blank, so those values go to
        // getFolderCollectList instead of the search endpoint.
        if (StringUtils.isNotBlank(mSearchContent)) {
            map.put("keywords", mSearchContent);
            map.put("category", CollectionActivity.INFORMATION);
            map.put("folderName", getArguments().getString("name"));
            JSONObject postData = new JSONObject(map);
            presenter.getpost("system/collect/searchFolder", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(postData)), ConsultingBean.class);
        } else {
            map.put("category", CollectionActivity.INFORMATION);
            map.put("folderName", getArguments().getString("name"));
            JSONObject postData = new JSONObject(map);
            presenter.getpost("system/collect/getFolderCollectList", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(postData)), ConsultingBean.class);
        }
    }
}
