package com.example.infoxmed_android.adapter.home.chat.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.OnAiItemClickListener;
import com.example.infoxmed_android.adapter.home.chat.RecyclerviewChatAdapter;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsListBean;
import com.yf.module_data.home.ai.AiChartMessageBean;

import java.util.List;

/**
 * Literature under a reply (function types 4, 5 and 8). The evidence assistant's references
 * (message type 50, a list of WSResponseEvidenceAgentsListBean) show as a numbered list of their
 * titles; any other content shows as text.
 */
public class FromUserMsgLiteratureViewHolder extends RecyclerView.ViewHolder {
    private final TextView mTvContent;

    public FromUserMsgLiteratureViewHolder(View itemView, OnAiItemClickListener listener) {
        super(itemView);
        mTvContent = itemView.findViewById(R.id.tv_content);
    }

    public static void fromMsgUserLiteratureLayout(FromUserMsgLiteratureViewHolder holder, AiChartMessageBean bean, int position, RecyclerviewChatAdapter adapter) {
        if (!(bean.getContent() instanceof List)) {
            holder.mTvContent.setText(bean.getContent() == null ? "" : String.valueOf(bean.getContent()));
            return;
        }
        StringBuilder titles = new StringBuilder();
        int number = 0;
        for (Object group : (List<?>) bean.getContent()) {
            if (!(group instanceof WSResponseEvidenceAgentsListBean) || ((WSResponseEvidenceAgentsListBean) group).getData() == null) {
                continue;
            }
            for (WSResponseEvidenceAgentsListBean.DataBean reference : ((WSResponseEvidenceAgentsListBean) group).getData()) {
                if (titles.length() > 0) {
                    titles.append('\n');
                }
                titles.append(++number).append(". ").append(reference.getTitle());
            }
        }
        holder.mTvContent.setText(titles);
    }
}
