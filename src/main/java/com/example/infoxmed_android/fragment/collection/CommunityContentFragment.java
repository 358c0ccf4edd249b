/*
 * Shows the community posts saved in one collection folder, filtered by search text when one is
 * given, and exposes tick-box selection to the host. Unlike the sibling fragments, the adapter is
 * created in loadData, just before it is attached. That adapter holds a listener that reloads the
 * folder by calling getList again. Requests go as JSON through the presenter to a search endpoint
 * or a listing endpoint, and success keeps the returned rows for getSelect and multipleChoice.
 */
package com.example.infoxmed_android.fragment.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.my.CollectionActivity;
import com.example.infoxmed_android.adapter.my.CommunityContentAdapter;
import com.example.infoxmed_android.base.BasesFragment;
import com.example.infoxmed_android.bean.my.CommunityContentBean;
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

public class CommunityContentFragment extends BasesFragment implements MyView {
    private MyPresenterImpl presenter = new MyPresenterImpl(this);
    /**
     * Cleared at the start of each getList, so a reload never carries keys from an earlier
     * request.
     */
    private HashMap<String, Object> map = new HashMap<>();
    private CustomRefreshRecyclerView mCustomRecyclerView;
    private CommunityContentAdapter mCommunityContentAdapter;
    /**
     * Null until a response arrives; the null checks in getSelect and multipleChoice rely on that.
     */
    private List<CommunityContentBean.DataBean> dataBeans;
    private RelativeLayout relative;
    private String mSearchContent;

    public static CommunityContentFragment newInstance(String folderName,String searchContent) {
        Bundle args = new Bundle();
        args.putString("name", folderName);
        args.putString("searchContent",searchContent);
        CommunityContentFragment fragment = new CommunityContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(View view) {
        relative = view.findViewById(R.id.relative);
    }

    @Override
    public void loadData() {
        mCustomRecyclerView = new CustomRefreshRecyclerView(getActivity());
        relative.addView(mCustomRecyclerView);
        // dataBeans is null at this point. Rows arrive through setDataBeans in success.
        mCommunityContentAdapter = new CommunityContentAdapter(getActivity(), dataBeans);
        // Places ten-dp F5F7FB gaps between the posts.
        mCustomRecyclerView.setItemDecoration(1, getActivity().getColor(R.color.color_F5F7FB), ConvertUtils.dp2px(10));
        mCustomRecyclerView.setAdapter(mCommunityContentAdapter);
        mCustomRecyclerView.setRefreshing(false);
        mCustomRecyclerView.setLoadMoreEnabled(false);
        // Needs the arguments set by newInstance; without them this call throws.
        mSearchContent = getArguments().getString("searchContent");
        getList();
    // Whenever the adapter fires this listener, the folder is fetched again with the same search
    // text and folder name, and success redraws the list.
    mCommunityContentAdapter.setListener(new CommunityContentAdapter.onListener() {
        @Override
        public void OnListener() {
            getList();
        }
    });

    }
    /**
     * Returns the ids of ticked posts; none before a response has loaded.
     */
    public List<Integer> getSelect(){
        List<Integer> select=new ArrayList<>();
        if (dataBeans == null) {
            return select;
        }
        // Loops in list order, so ids come out in the order the posts appear.
        for (int i = 0; i < dataBeans.size(); i++) {
            if (dataBeans.get(i).isSelected()){
                select.add(dataBeans.get(i).getId());
            }
        }
        return select;

    }

    @Override
    public void success(Object result) {
        if (result instanceof CommunityContentBean) {
            List<CommunityContentBean.DataBean> data = ((CommunityContentBean) result).getData();
            // Stored before the empty check. An empty response therefore leaves getSelect
            // returning nothing, and a null one makes multipleChoice do nothing.
            this.dataBeans=data;
            // Only a non-empty list is handed to the adapter. A null or empty list shows the empty
            // view, and the adapter keeps its earlier rows.
            if (data!=null && data.size()>0) {
                mCommunityContentAdapter.setDataBeans(dataBeans);
                mCustomRecyclerView.showRecyclerView();
            }else {
                mCustomRecyclerView.showEmptyView();
            }
        }
    }

    @Override
    public void error(String error) {

    }

    @Override
    public int getLayout() {
        return R.layout.guid_library_layout;
    }
    public void getList() {
        map.clear();
        // Blank text, meaning null, empty or only spaces, takes the plain listing branch.
        if (StringUtils.isNotBlank(mSearchContent)) {
            map.put("keywords", mSearchContent);
            map.put("category", CollectionActivity.COMMUNITY_CONTENT);
            map.put("folderName", getArguments().getString("name"));
            JSONObject postData = new JSONObject(map);
            // Only this search branch sends keywords; both branches send the same category and
            // folder name.
            presenter.getpost("system/collect/searchFolder", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(postData)), CommunityContentBean.class);
        } else {
            map.put("category", CollectionActivity.COMMUNITY_CONTENT);
            map.put("folderName", getArguments().getString("name"));
            JSONObject postData = new JSONObject(map);
            presenter.getpost("system/collect/getFolderCollectList", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(postData)), CommunityContentBean.class);
        }
    }

       /**
        * Turns the adapter's tick boxes on or off once a list has loaded.
        */
       public void multipleChoice(boolean multipleChoice) {
        if (dataBeans != null) {
            mCommunityContentAdapter.setMultipleChoice(multipleChoice);
        }
    }
}
