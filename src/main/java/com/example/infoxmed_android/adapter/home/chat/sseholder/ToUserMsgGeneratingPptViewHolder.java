/*
 * Binds an outgoing row that summarises a PPT generation request: the request topic, how many
 * documents were chosen, and a preview of the first chosen document. The attachment is read as a
 * list of LiteratureBean.DataBean. The modify button copies that list and posts it with the topic
 * under event code 1052.
 */
package com.example.infoxmed_android.adapter.home.chat.sseholder;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.DocumentAdapter;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.example.infoxmed_android.util.shape.ShapeUtils;
import com.example.infoxmed_android.weight.ItemDecorationPowerful;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.ChartMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ToUserMsgGeneratingPptViewHolder extends RecyclerView.ViewHolder {
    LinearLayout mLinearlayout;
    TextView mTvSelection;
    TextView mTvModification;
    RecyclerView mRecyclerView;
    TextView mTvContent;

    public ToUserMsgGeneratingPptViewHolder(View itemView) {
        super(itemView);

        mLinearlayout = itemView.findViewById(R.id.linearlayout);
        mTvSelection = itemView.findViewById(R.id.tv_selection);
        mTvModification = itemView.findViewById(R.id.tv_modification);
        mRecyclerView = itemView.findViewById(R.id.recyclerView);
        mTvContent = itemView.findViewById(R.id.tv_content);


    }

    public static void toMsgGeneratingPptLayout(ToUserMsgGeneratingPptViewHolder holder, ChartMessageBean chartMessageBean, int position) {
        // A left-to-right blue gradient bubble with one 4dp corner, rebuilt on every bind.
        holder.mLinearlayout.setBackground(ShapeUtils.createRoundRect(
                ConvertUtils.dp2px(14), ConvertUtils.dp2px(14),
                ConvertUtils.dp2px(14), ConvertUtils.dp2px(4),
                ContextCompat.getColor(holder.itemView.getContext(), R.color.color_0552D5), ContextCompat.getColor(holder.itemView.getContext(), R.color.color_478BFF),
                GradientDrawable.Orientation.LEFT_RIGHT));
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        // 复用的 holder 已有分割线时不再重复添加
        if (holder.mRecyclerView.getItemDecorationCount() == 0) {
            // Adds a transparent 10dp vertical spacer between document items.
            holder.mRecyclerView.addItemDecoration(new ItemDecorationPowerful(LinearLayoutManager.VERTICAL, holder.itemView.getContext().getColor(R.color.color_00FFFFFF), ConvertUtils.dp2px(10)));
        }
        if (chartMessageBean.getAttachment() != null) {
            List<LiteratureBean.DataBean> dataBeanList = (List<LiteratureBean.DataBean>) chartMessageBean.getAttachment();
            // With isNeed, the label adds system-supplied documents to make five in total. For
            // example, 3 chosen gives "2" supplied; more than five chosen would show a negative
            // count.
            if (chartMessageBean.isNeed())
                holder.mTvSelection.setText("我已选择" + dataBeanList.size() + "篇" + ",系统补充" + (5 - (dataBeanList.size())) + "篇");
            else
                holder.mTvSelection.setText("我已选择" + dataBeanList.size() + "篇");
            // A new adapter is created on each bind, created with null data and then filled by
            // refreshAdapter.
            DocumentAdapter documentAdapter = new DocumentAdapter(holder.itemView.getContext(), R.layout.item_homeliterature, null, true);
            holder.mRecyclerView.setAdapter(documentAdapter);
            holder.mRecyclerView.setVisibility(View.VISIBLE);
            // Only the first document is previewed when several are chosen; a single or empty list
            // is passed as is.
            if (dataBeanList.size() > 1) {
                documentAdapter.refreshAdapter(dataBeanList.subList(0, 1));
            } else
                documentAdapter.refreshAdapter(dataBeanList);

        } else {
            holder.mTvSelection.setText("系统选择文献");
            holder.mRecyclerView.setVisibility(View.GONE);
        }
        // Content is cast straight to String, so this row expects a String topic.
        String content = (String) chartMessageBean.getContent();
        holder.mTvContent.setText("主题：" + content);
        holder.mTvModification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a fresh list rather than the attachment itself, so receivers can change it
                // without touching the bean; it stays empty when there is no attachment.
                List<LiteratureBean.DataBean> cacheDataBeanList = new ArrayList<>();
                if (chartMessageBean.getAttachment() != null) {
                    List<LiteratureBean.DataBean> dataBeanList = (List<LiteratureBean.DataBean>) chartMessageBean.getAttachment();
                    if (dataBeanList != null && !dataBeanList.isEmpty()) {
                        cacheDataBeanList.addAll(dataBeanList);
                    }
                }
                EventMessageBean eventMessageBean = new EventMessageBean((String) chartMessageBean.getContent(), 1052);
                eventMessageBean.setObject(cacheDataBeanList);
                EventBus.getDefault().post(eventMessageBean);
            }
        });
    }
}
