/*
 * Shows one chat message's evidence-agent thinking steps, with an optional header of icon and
 * title. bind stores, per message id, the first list of steps it sees in a map the caller owns. On
 * later binds it copies only the new statuses onto those cached steps by id. The frame is then
 * emptied and filled with a fresh EvidenceThoughtProcessesView built from the cached list.
 */
package com.example.infoxmed_android.adapter.home.chat.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsThinkingBean;
import com.example.infoxmed_android.util.GlideUtils;
import com.example.infoxmed_android.weight.chat.EvidenceThoughtProcessesView;
import com.yf.module_data.home.ai.AiChartMessageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvidenceThoughtProcessesViewHolder extends RecyclerView.ViewHolder {
    private FrameLayout mFrameLayout;
    private LinearLayout mLinTitle;
    private ImageView mIvHead;
    private TextView mTvTitle;
    public EvidenceThoughtProcessesViewHolder(View itemView) {
        super(itemView);
        mLinTitle = itemView.findViewById(R.id.lin_title);
        mIvHead = itemView.findViewById(R.id.imageHead);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mFrameLayout = itemView.findViewById(R.id.frame_layout);
    }

    public void bind(AiChartMessageBean aiChartMessageBean, Map<String, List<WSResponseEvidenceAgentsThinkingBean>> thinkingMap) {
        //第一步,判断是否展示图标与用户名称
        if (!TextUtils.isEmpty(aiChartMessageBean.getHeadUrl())) {
            mLinTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(aiChartMessageBean.getTitle());
            GlideUtils.loadCircleImage(itemView.getContext(), aiChartMessageBean.getHeadUrl(), mIvHead);
        } else {
            mLinTitle.setVisibility(View.GONE);
        }

        //第二步,获取数据,每次更新数据的时候合并旧数据的状态和新数据
        String messageId = aiChartMessageBean.getMessageId();
        // thinkingMap is shared across binds, and a missing or empty entry counts as no cache.
        // Content is cast to a list of thinking beans, so it must hold one.
        List<WSResponseEvidenceAgentsThinkingBean> cachedList = thinkingMap.get(messageId);
        List<WSResponseEvidenceAgentsThinkingBean> currentThinkingList;
        if (cachedList != null && !cachedList.isEmpty()) {
            List<WSResponseEvidenceAgentsThinkingBean> newList = (List<WSResponseEvidenceAgentsThinkingBean>) aiChartMessageBean.getContent();
            Map<String, String> mergeMap = new HashMap<>();
            // Maps id to status; with duplicate ids the last one wins.
            for (WSResponseEvidenceAgentsThinkingBean bean : newList) {
                mergeMap.put(bean.getId(), bean.getStatus());
            }
            //合并旧消息
            for (WSResponseEvidenceAgentsThinkingBean bean : cachedList) {
                String status = mergeMap.get(bean.getId());
                if (status != null) {
                    bean.setStatus(status);
                }
            }
            currentThinkingList = cachedList;
        } else {
            currentThinkingList = (List<WSResponseEvidenceAgentsThinkingBean>) aiChartMessageBean.getContent();
            // 只有第一次添加时才做缓存
            thinkingMap.put(messageId, currentThinkingList);
        }
        //第三步,更新数据以及添加View
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(new EvidenceThoughtProcessesView(itemView.getContext(), currentThinkingList));

    }
}
