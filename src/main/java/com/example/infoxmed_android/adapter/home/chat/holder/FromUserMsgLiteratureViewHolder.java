/*
 * A static bind switches the row between two display modes by the runtime type of the message
 * content. A List becomes an EvidenceAgentsReferencesListView placed in the frame; anything else
 * becomes text. Both branches empty the frame first, so a recycled holder never keeps a previous
 * row's references view.
 */
package com.example.infoxmed_android.adapter.home.chat.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.OnAiItemClickListener;
import com.example.infoxmed_android.adapter.home.chat.RecyclerviewChatAdapter;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsListBean;
import com.example.infoxmed_android.weight.chat.EvidenceAgentsReferencesListView;
import com.yf.module_data.home.ai.AiChartMessageBean;

import java.util.List;

/**
 * Literature under a reply (function types 4, 5 and 8). The evidence assistant's references
 * (message type 50, a list of WSResponseEvidenceAgentsListBean) show in an
 * EvidenceAgentsReferencesListView; any other content shows as text.
 */
public class FromUserMsgLiteratureViewHolder extends RecyclerView.ViewHolder {
    private final TextView mTvContent;
    private final FrameLayout mFlReferences;

    public FromUserMsgLiteratureViewHolder(View itemView, OnAiItemClickListener listener) {
        super(itemView);
        mTvContent = itemView.findViewById(R.id.tv_content);
        mFlReferences = itemView.findViewById(R.id.fl_references);
    }

    public static void fromMsgUserLiteratureLayout(FromUserMsgLiteratureViewHolder holder, AiChartMessageBean bean, int position, RecyclerviewChatAdapter adapter) {
        // Any content that is not a List, null included, takes the text branch.
        if (!(bean.getContent() instanceof List)) {
            holder.mTvContent.setVisibility(View.VISIBLE);
            holder.mFlReferences.removeAllViews();
            // Null shows as empty text rather than the "null" that String.valueOf would give.
            holder.mTvContent.setText(bean.getContent() == null ? "" : String.valueOf(bean.getContent()));
            return;
        }
        // Text is hidden so only the references view shows. The cast below checks no element
        // types, so the list's items must be WSResponseEvidenceAgentsListBean.
        holder.mTvContent.setVisibility(View.GONE);
        holder.mFlReferences.removeAllViews();
        // A new references view is built on every bind from the holder's own context.
        holder.mFlReferences.addView(new EvidenceAgentsReferencesListView(holder.itemView.getContext(), (List<WSResponseEvidenceAgentsListBean>) bean.getContent()));
    }
}
