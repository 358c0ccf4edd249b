/*
 * Shows chat history search results as a list of groups. Each row shows the group name above a
 * nested vertical list, filled by a new ChatHistoryListTwoAdapter with that group's entries and
 * the current keyword. A tap in any nested list reports its sessionId and functionId up through
 * this adapter's own listener.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.home.ai.ChatHistoryBean;
import com.example.infoxmed_android.weight.ItemDecorationPowerful;

import java.util.List;

public class SearchChatHistoryAdapter extends RecyclerView.Adapter<SearchChatHistoryAdapter.ViewHolder> {

    private Context mContext;

    private List<ChatHistoryBean.DataBean> parentList;

    private String keyword;

    public SearchChatHistoryAdapter(Context mContext, List<ChatHistoryBean.DataBean> parentList, String keyword) {
        this.mContext = mContext;
        this.parentList = parentList;
        this.keyword = keyword;
    }

    public void setParentList(List<ChatHistoryBean.DataBean> parentList, String keyword) {
        this.parentList = parentList;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list.
        return parentList != null && !parentList.isEmpty() ? parentList.size() : 0;
    }


    @NonNull
    @Override
    public SearchChatHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_history_list_parent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvParent.setText(parentList.get(position).getGroupName());
        // A new child adapter is built on every bind, so a reused row shows the new group's
        // entries with the keyword held at bind time.
        ChatHistoryListTwoAdapter chatHistoryListTwoAdapter = new ChatHistoryListTwoAdapter(mContext, parentList.get(position).getGroupList(), keyword);
        holder.mLevelTwoRecyclerView.setAdapter(chatHistoryListTwoAdapter);
        chatHistoryListTwoAdapter.setListener(new ChatHistoryListTwoAdapter.onListener() {
            @Override
            public void OnListener(String sessionId, int functionId) {
                // The listener is read at tap time, so it can be set after rows are bound; with
                // none set, taps are ignored.
                if (listener != null) {
                    listener.OnListener(sessionId, functionId);
                }
            }
        });
    }

    /**
     * A non-static inner class, so its constructor can read the outer adapter's mContext for the
     * divider color.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvParent;
        RecyclerView mLevelTwoRecyclerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvParent = itemView.findViewById(R.id.tvParent);
            mLevelTwoRecyclerView = itemView.findViewById(R.id.mLevelTwoRecyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false);
            // The layout manager and the 16dp white divider are set once per holder here, so
            // binding a reused holder does not stack decorations.
            mLevelTwoRecyclerView.addItemDecoration(new ItemDecorationPowerful(RecyclerView.VERTICAL, ContextCompat.getColor(mContext, R.color.color_FFFFFF), ConvertUtils.dp2px(16), true));
            mLevelTwoRecyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * Does not redraw; the new keyword reaches only rows bound afterwards, unlike setParentList.
     */
    public void setKeyWord(String keyWord) {
        this.keyword = keyWord;
    }

    public interface onListener {
        void OnListener(String sessionId, int functionId);
    }


    private onListener listener;


    public void setListener(onListener listener) {
        this.listener = listener;
    }
}
