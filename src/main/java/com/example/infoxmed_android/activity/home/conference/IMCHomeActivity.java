/*
 * Shows the list of conference types in a CustomRefreshRecyclerView. initData posts a request to
 * the type-list endpoint through the presenter. success() hands a non-empty list to the adapter
 * and shows the list, and shows the empty view for null or empty data. error() also shows the
 * empty view.
 */
package com.example.infoxmed_android.activity.home.conference;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.InternationalMedicalConferenceAdapter;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.bean.home.MettingTypeListBean;
import com.example.infoxmed_android.persenter.MyPresenterImpl;
import com.example.infoxmed_android.util.TitleBuilder;
import com.example.infoxmed_android.view.MyView;
import com.example.infoxmed_android.weight.CustomRefreshRecyclerView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class IMCHomeActivity extends BaseActivity implements MyView {
    private CustomRefreshRecyclerView mCustomRefreshRecyclerView;
    private InternationalMedicalConferenceAdapter internationalMedicalConferenceAdapter;
    private HashMap<String, Object> map = new HashMap<>();
    private MyPresenterImpl presenter = new MyPresenterImpl(this);

    @Override
    public int intiLayout() {
        return R.layout.activity_international_medical_conference;
    }

    @Override
    public void initView() {
        new TitleBuilder(this).setTitleText("国际医学会议")
                .setLeftIco(R.drawable.icon_back)
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mCustomRefreshRecyclerView = findViewById(R.id.customRefreshRecyclerView);
        // Created with no data; rows come only from setData in success().
        internationalMedicalConferenceAdapter = new InternationalMedicalConferenceAdapter(this, null);
        mCustomRefreshRecyclerView.setAdapter(internationalMedicalConferenceAdapter);
        mCustomRefreshRecyclerView.setRefreshing(false);
        mCustomRefreshRecyclerView.setItemDecoration(RecyclerView.VERTICAL, getColor(R.color.color_F5F7FB), ConvertUtils.dp2px(10), true);
    }

    @Override
    public void initData() {
        updateRecyclerView();
    }

    private void updateRecyclerView() {
        // map is never filled, so the body is always {}.
        presenter.getpost("infoxmed20/getMettingTypeList", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map)), MettingTypeListBean.class);
    }

    @Override
    public void success(Object data) {
        if (data instanceof MettingTypeListBean) {
            List<MettingTypeListBean.DataBean> types = ((MettingTypeListBean) data).getData();

            if (types != null && !types.isEmpty()) {
                // The list view is shown before the data is set, which replaces an empty view left
                // by an earlier result.
                mCustomRefreshRecyclerView.showRecyclerView();
                internationalMedicalConferenceAdapter.setData(types);
            } else {
                mCustomRefreshRecyclerView.showEmptyView();
            }
            // Load-more is turned off on both branches; the request carries no paging fields, so
            // each response is treated as the whole list.
            mCustomRefreshRecyclerView.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void error(String error) {
        // Any error shows the empty view.
        mCustomRefreshRecyclerView.showEmptyView();
    }
}
