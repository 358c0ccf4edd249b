/*
 * Shows each history entry as a rounded, tinted chip whose label comes from the AIChatManager
 * lookup of its function id. A tap hands that function id to the registered listener. The adapter
 * keeps the caller's list as given and reads from it both when binding and when a chip is tapped.
 */
package com.example.infoxmed_android.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.home.ai.HistoryUsageAssistantBean;
import com.example.infoxmed_android.manager.chat.AIChatManager;
import com.example.infoxmed_android.util.shape.ShapeUtils;

import java.util.List;

public class AiBottomAdapter extends RecyclerView.Adapter<AiBottomAdapter.ViewHolder> {

    private Context context;
    private List<HistoryUsageAssistantBean> historyUsageAssistantBeanList;
    /**
     * Built once per adapter from the same context, and used only to turn a function id into the
     * chip title.
     */
    private final AIChatManager aiChatManager;

    public AiBottomAdapter(Context context, List<HistoryUsageAssistantBean> historyUsageAssistantBeans) {
        this.context = context;
        this.historyUsageAssistantBeanList = historyUsageAssistantBeans;
        this.aiChatManager = new AIChatManager(context);
    }

    /**
     * 加载View并通过holder加载
     */
    @Override
    public AiBottomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ai_bottom, parent, false);
        return new ViewHolder(view);
    }

    /**
     * ui内容的改变
     */
    @Override
    public void onBindViewHolder(AiBottomAdapter.ViewHolder holder, int position) {
        int functionId = historyUsageAssistantBeanList.get(position).getFunctionId();
        // The title is looked up on each bind rather than cached, so a recycled holder shows the
        // label for its new item.
        String title = aiChatManager.getTitleForFunctionId(functionId);
        
        holder.tv_title.setText(title);
        holder.tv_title.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(4), ContextCompat.getColor(context, R.color.color_F7F7F8)));

        // 条目的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing; the callback receives the function id,
                // not the row position.
                if (listener != null) {
                    listener.OnListener(historyUsageAssistantBeanList.get(position).getFunctionId());
                }
            }
        });
    }

    /**
     * 返回item的个数
     * 数据源为空时返回0
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created and attached before data
        // arrives.
        return historyUsageAssistantBeanList != null && !historyUsageAssistantBeanList.isEmpty() ? historyUsageAssistantBeanList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }


    /**
     * 成员变量 接口回调监听
     */
    private onListener listener;

    /**
     * The click handler reads this field at tap time, so setting it after rows are bound still
     * takes effect.
     */
    public void setListener(onListener onListener) {
        this.listener = onListener;
    }

    public interface onListener {
        void OnListener(int functionId);
    }

}
