/*
 * Shows a collapsible panel of agent thinking steps. init inflates the layout, fills a
 * timeline-decorated list from the given step beans and sets the status label. onClick toggles the
 * list open or closed with a fade and a rotating arrow. Whether the steps are still running is
 * decided once, at construction, from the beans' status strings. isVisible is the only state
 * shared by init and onClick and records whether the list is currently expanded.
 */
package com.example.infoxmed_android.weight.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.EvidenceThoughtProcessesAdapter;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsThinkingBean;
import com.example.infoxmed_android.weight.TimelineDecoration;

import java.util.List;

public class EvidenceThoughtProcessesView extends FrameLayout implements View.OnClickListener {
    /**
     * Only STATUS_WORKING is compared in this view; any other status, including STATUS_DONE,
     * counts as finished.
     */
    public static final String STATUS_WORKING = "Working";
    public static final String STATUS_DONE = "Done";

    private List<WSResponseEvidenceAgentsThinkingBean> mAllThinkingBean;
    private EvidenceThoughtProcessesAdapter mEvidenceThoughtProcessesAdapter;
    private RecyclerView mRvThoughtProcesses;
    private ImageView ivSwitchDown;
    private TextView tvEnd;
    private RelativeLayout linLoad;
    private TextView tvLoad; // 完成或者正在思考中的状态
    private boolean isVisible = true;

    public EvidenceThoughtProcessesView(Context context, List<WSResponseEvidenceAgentsThinkingBean> allThinkingBean) {
        super(context);
        this.mAllThinkingBean = allThinkingBean;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_evidence_thought_processes, this, true);
        mRvThoughtProcesses = findViewById(R.id.rv_thought_processes);
        ivSwitchDown = findViewById(R.id.iv_switch_down);
        tvEnd = findViewById(R.id.tv_end);
        linLoad = findViewById(R.id.lin_load);
        tvLoad = findViewById(R.id.tv_load);
        linLoad.setOnClickListener(this);
        ivSwitchDown.setOnClickListener(this);
        // With a null or empty list nothing below runs: no adapter is set, the label keeps its
        // layout text, and isVisible stays true, so the first tap plays the collapse animation.
        if (null != mAllThinkingBean && !mAllThinkingBean.isEmpty()) {
            // 先判断是否完成
            boolean isThinking = false;
            // A single Working step marks the whole process as still thinking; later steps cannot
            // reset the flag.
            for (int i = 0; i < mAllThinkingBean.size(); i++) {
                if (mAllThinkingBean.get(i).getStatus().equals(STATUS_WORKING)) {
                    isThinking = true;
                }
            }
            tvLoad.setText(isThinking ? "正在思考中" : "思考完成");
            mEvidenceThoughtProcessesAdapter = new EvidenceThoughtProcessesAdapter(getContext(), mAllThinkingBean);
            mRvThoughtProcesses.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mRvThoughtProcesses.setAdapter(mEvidenceThoughtProcessesAdapter);
            mRvThoughtProcesses.addItemDecoration(new TimelineDecoration(getContext(), 1, R.color.color_EAEAEA, R.id.rotatingArcView, R.id.iv_load_complete, R.id.line_container));

            if (isThinking) {
                // 展示
                ivSwitchDown.setVisibility(VISIBLE);
                mRvThoughtProcesses.setVisibility(VISIBLE);
            } else {
                // 向上隐藏方法
                mRvThoughtProcesses.animate()
                        .alpha(0f)
                        .setDuration(200)
                        .withEndAction(() -> mRvThoughtProcesses.setVisibility(GONE))
                        .start();
                // In the finished state the list starts collapsed, fading out over 200ms and then
                // going GONE; the arrow is flipped to 180 degrees with zero duration, so it points
                // the collapsed way at once.
                ivSwitchDown.animate().rotation(180).setDuration(0).start();
                ivSwitchDown.setVisibility(VISIBLE);
                // Keeps onClick in step with the collapsed start, so the first tap expands the
                // list.
                isVisible = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The arrow and the status row share one toggle.
        if (v.getId() == R.id.iv_switch_down || v.getId() == R.id.lin_load) {
            if (isVisible) {
                // 向上隐藏方法
                mRvThoughtProcesses.animate()
                        .alpha(0f)
                        .setDuration(200)
                        .withEndAction(() -> mRvThoughtProcesses.setVisibility(GONE))
                        .start();
                ivSwitchDown.animate().rotation(180).setDuration(200).start();
            } else {
                // 展开方法
                mRvThoughtProcesses.setAlpha(0f);
                mRvThoughtProcesses.setVisibility(VISIBLE);
                mRvThoughtProcesses.animate()
                        .alpha(1f)
                        .setDuration(200)
                        .start();
                // 箭头向下
                ivSwitchDown.animate().rotation(0).setDuration(200).start();
            }
            // Flipped after the branch runs, so isVisible always names the state the tap just
            // moved to.
            isVisible = !isVisible;
        }
    }


}
