/*
 * Shows the given task list in a vertical RecyclerView whose height is set in code. The adapter is
 * given this popup itself. updateRecyclerViewHeight sizes the list from tasks.size(), so it must
 * be called again whenever that list changes size.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.WorkFlowTaskAdapter;
import com.example.infoxmed_android.bean.home.ai.WorkFlowTaskBean;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

/**
 * The background workflow tasks (opened from FloatDotView): open, stop or delete one.
 */
public class WorkFlowTaskPopup extends BottomPopupView {
    /**
     * At most four rows show before the list scrolls.
     */
    private static final int MAX_ROWS = 4;
    private final List<WorkFlowTaskBean> tasks;
    private RecyclerView mRecyclerView;

    public WorkFlowTaskPopup(@NonNull Context context, List<WorkFlowTaskBean> tasks) {
        super(context);
        this.tasks = tasks;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_work_flow_task;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        WorkFlowTaskAdapter adapter = new WorkFlowTaskAdapter(getContext(), this);
        mRecyclerView.setAdapter(adapter);
        // The list is set before the height is measured below, so that both use the same task
        // count.
        adapter.setList(tasks);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        updateRecyclerViewHeight();
    }

    /** The list is as tall as its rows, up to four. */
    public void updateRecyclerViewHeight() {
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        // Each row counts as 76dp: 2 tasks give 152dp, 6 tasks give 304dp and scroll, and 0 tasks
        // give a height of 0.
        params.height = Math.min(tasks.size(), MAX_ROWS) * ConvertUtils.dp2px(76);
        mRecyclerView.setLayoutParams(params);
    }
}
