/*
 * Shows the collected items of one category inside one folder. Subclasses fix the category through
 * the constructor and are built with withArguments, which stores the folder name and keyword.
 * loadData adds the refresh list to the layout's RelativeLayout, turns off its refreshing state
 * and load-more, and has MyPresenterImpl POST a JSON body. success fills the adapter or shows the
 * empty view. The parent screen can switch multi-select and read the ticked ids back from
 * dataBeans.
 */
package com.example.infoxmed_android.fragment.collection;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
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

/**
 * One page of CollectionActivity: the items of one collection category in one folder, as in
 * ConsultingCollectionFragment but for the category its subclass names.
 */
public abstract class CollectionPageFragment extends BasesFragment implements MyView {
    private final int category;
    private String mSearchContent;
    private HashMap<String, Object> map = new HashMap<>();
    private MyPresenterImpl presenter = new MyPresenterImpl(this);
    private List<ConsultingBean.DataBean> dataBeans;
    private CollectHarvardAdapter collectHarvardAdapter;
    private CustomRefreshRecyclerView mCustomRecyclerView;
    private RelativeLayout relative;

    protected CollectionPageFragment(int category) {
        this.category = category;
    }

    /** Gives the page its folder ("name") and keyword ("searchContent"; blank lists the whole folder). */
    protected static <T extends CollectionPageFragment> T withArguments(T fragment, String folderName, String searchContent) {
        Bundle args = new Bundle();
        args.putString("name", folderName);
        args.putString("searchContent", searchContent);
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
        // dataBeans is still null here, so the adapter starts empty and gets its rows only in
        // success.
        collectHarvardAdapter = new CollectHarvardAdapter(getActivity(), dataBeans);
    }

    @Override
    public void loadData() {
        mCustomRecyclerView = new CustomRefreshRecyclerView(getActivity());
        // Needs relative, set in initViews; BasesFragment calls initViews before loadData.
        relative.addView(mCustomRecyclerView);
        mCustomRecyclerView.setItemDecoration(1, getActivity().getColor(R.color.color_F5F7FB), ConvertUtils.dp2px(10));
        mCustomRecyclerView.setAdapter(collectHarvardAdapter);
        mCustomRecyclerView.setRefreshing(false);
        mCustomRecyclerView.setLoadMoreEnabled(false);
        // getArguments() is non-null only for a page built through withArguments. The keyword is
        // read once here, while the folder name is read on every getList.
        mSearchContent = getArguments().getString("searchContent");
        getList();
    }

    @Override
    public void success(Object result) {
        // Other result types are ignored, and error only logs, so a failed request leaves the list
        // as it was.
        if (result instanceof ConsultingBean) {
            dataBeans = ((ConsultingBean) result).getData();
            // An empty or missing list shows the empty view. dataBeans keeps that result, so
            // getSelect then returns no ids.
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
        Log.e("TAG", "error: " + error);
    }

    /**
     * Does nothing until success has stored a non-null list.
     */
    public void multipleChoice(boolean multipleChoice) {
        if (dataBeans != null) {
            collectHarvardAdapter.setMultipleChoice(multipleChoice);
        }
    }

    /** The ids of the ticked rows; none before a list has loaded. */
    public List<Integer> getSelect() {
        List<Integer> select = new ArrayList<>();
        if (dataBeans == null) {
            return select;
        }
        for (ConsultingBean.DataBean item : dataBeans) {
            if (item.isSelected()) {
                select.add(item.getId());
            }
        }
        return select;
    }

    /** A blank keyword lists the folder; otherwise searchFolder filters it by the keyword. */
    public void getList() {
        // Cleared first so a keyword from an earlier call is not still in the body once the search
        // is blank.
        map.clear();
        if (StringUtils.isNotBlank(mSearchContent)) {
            map.put("keywords", mSearchContent);
        }
        map.put("category", category);
        map.put("folderName", getArguments().getString("name"));
        // For example, keyword "heart" sends keywords, category and folderName to searchFolder,
        // while an empty or whitespace-only keyword leaves keywords out and calls
        // getFolderCollectList.
        String path = StringUtils.isNotBlank(mSearchContent) ? "system/collect/searchFolder" : "system/collect/getFolderCollectList";
        // org.json turns the map into JSON text, which is posted as UTF-8 JSON. The answer is
        // parsed as ConsultingBean and arrives in success or error.
        presenter.getpost(path, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(new JSONObject(map))), ConsultingBean.class);
    }
}
