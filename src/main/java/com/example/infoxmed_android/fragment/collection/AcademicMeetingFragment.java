/*
 * Lists the academic meeting items saved in one collection folder, optionally filtered by a search
 * string, and lets the host tick items for batch actions. newInstance puts the folder name and the
 * search text in the arguments, and initViews creates the adapter. loadData then adds a
 * refreshable list to the layout, reads the search text and calls getList. getList posts a JSON
 * body through the presenter, which reports back through success or error. success stores the rows
 * that multipleChoice and getSelect later read.
 */
package com.example.infoxmed_android.fragment.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.my.CollectionActivity;
import com.example.infoxmed_android.adapter.college.AcademicMeetingAdapter;
import com.example.infoxmed_android.base.BasesFragment;
import com.example.infoxmed_android.bean.college.AcademicMeetingBean;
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

public class AcademicMeetingFragment extends BasesFragment implements MyView {
    /**
     * Reused for every request and cleared first, so keywords from a search never leak into a
     * plain folder listing.
     */
    private HashMap<String, Object> map = new HashMap<>();
    /**
     * Built with this fragment as its view, so responses arrive in success and error.
     */
    private MyPresenterImpl presenter = new MyPresenterImpl(this);
    private AcademicMeetingAdapter meetingAdapter;
    private CustomRefreshRecyclerView mCustomRecyclerView;
    private String mSearchContent;
    /**
     * Null until the first response; multipleChoice and getSelect check for that null to tell
     * whether a list has loaded.
     */
    private List<AcademicMeetingBean.DataData> dataBeans;
    private RelativeLayout relative;


    public static AcademicMeetingFragment newInstance(String folderName,String searchContent) {
        Bundle args  = new Bundle();
        args.putString("name", folderName);
        args.putString("searchContent",searchContent);
        AcademicMeetingFragment fragment= new AcademicMeetingFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_academic_meeting;
    }

    @Override
    public void initViews(View view) {
        relative = view.findViewById(R.id.relative);
        // dataBeans is still null here. The adapter receives rows later through setDataBeans.
        meetingAdapter = new AcademicMeetingAdapter(getActivity(), dataBeans);

    }

    @Override
    public void loadData() {
        mCustomRecyclerView = new CustomRefreshRecyclerView(getActivity());
        relative.addView(mCustomRecyclerView);
        mCustomRecyclerView.setAdapter(meetingAdapter);
        mCustomRecyclerView.setRefreshing(false);
        // Draws one-pixel white dividers between rows.
        mCustomRecyclerView.setItemDecoration(1, ContextCompat.getColor(getActivity(), R.color.color_FFFFFF), ConvertUtils.dp2px(1));
        // The arguments must have been set, as newInstance does; a fragment built without them
        // fails here.
        mSearchContent = getArguments().getString("searchContent");
        getList();

    }

    @Override
    public void success(Object result) {
        if (result instanceof AcademicMeetingBean) {
            // Each response replaces the stored rows, even an empty one, so selections from an
            // earlier list are gone.
            dataBeans = ((AcademicMeetingBean) result).getData();
            // A null or empty data field shows the empty view instead of the list.
            if (dataBeans == null || dataBeans.isEmpty()) {
                mCustomRecyclerView.showEmptyView();
            } else {
                if (mCustomRecyclerView != null) {
                    mCustomRecyclerView.showRecyclerView();
                    // The request carries no page fields, so the whole folder comes in one
                    // response and load more stays off.
                    mCustomRecyclerView.setLoadMoreEnabled(false);
                }
                meetingAdapter.setDataBeans(dataBeans);
            }
        }

    }

    @Override
    public void error(String error) {

    }

    public void getList() {
        map.clear();
        // isNotBlank is false for null, empty and whitespace-only text, so a value of "  " takes
        // the folder listing branch below.
        if (StringUtils.isNotBlank(mSearchContent)) {
            map.put("keywords", mSearchContent);
            map.put("category", CollectionActivity.ACADEMIC_MEETING);
            map.put("folderName", getArguments().getString("name"));
            JSONObject postData = new JSONObject(map);
            // The search branch sends keywords, category and folder name to the search endpoint as
            // a UTF-8 JSON body.
            presenter.getpost("system/collect/searchFolder", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(postData)), AcademicMeetingBean.class);
        } else {
            map.put("category", CollectionActivity.ACADEMIC_MEETING);
            map.put("folderName", getArguments().getString("name"));
            JSONObject postData = new JSONObject(map);
            presenter.getpost("system/collect/getFolderCollectList", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(postData)), AcademicMeetingBean.class);
        }
    }

    public void multipleChoice(boolean multipleChoice) {
        if (dataBeans != null) {
            // Has no effect before the first response sets dataBeans.
            meetingAdapter.setMultipleChoice(multipleChoice);
        }
    }

    /**
     * Returns the ids of ticked rows; none before a list has loaded.
     */
    public List<Integer> getSelect() {
        List<Integer> select = new ArrayList<>();
        if (dataBeans == null) {
            return select;
        }
        // Reads the isSelected flag on each bean in turn, so ids come out in list order.
        for (int i = 0; i < dataBeans.size(); i++) {
            if (dataBeans.get(i).isSelected()) {
                select.add(dataBeans.get(i).getId());
            }
        }
        return select;

    }
}
