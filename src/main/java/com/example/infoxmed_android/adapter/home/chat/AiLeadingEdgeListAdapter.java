/*
 * Shows a paged list of literature records, each with author, journal, type, publish time, title,
 * an optional AI overview and a "new" corner mark. setData replaces the backing list, and addData
 * appends a further page to it; both redraw every row. Binding picks a fallback for each field on
 * its own. A tap reports the record through OkHttpUtil and then opens its document details by id.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.AiLeadingEdgeListBean;
import com.example.infoxmed_android.net.OkHttpUtil;
import com.example.infoxmed_android.util.DateUtils;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.SearchHighlightUtile;

import java.util.ArrayList;
import java.util.List;

public class AiLeadingEdgeListAdapter extends RecyclerView.Adapter<AiLeadingEdgeListAdapter.ViewHolder> {
    /**
     * Starts empty. After setData it is the caller's list object itself, so addData also grows
     * that list.
     */
    private List<AiLeadingEdgeListBean.DataData.RecordsData> records = new ArrayList<>();
    /**
     * Used only when a tap opens document details; inflation takes its context from the parent
     * view instead.
     */
    private Context context;

    public AiLeadingEdgeListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_leading_edge_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String highLightDocAuthor = records.get(position).getHighLightDocAuthor();
        String docAuthor = records.get(position).getDocAuthor();
        String docSourceJournal = records.get(position).getDocSourceJournal();
        String docPublishType = records.get(position).getDocPublishType();

        String docTitle = records.get(position).getDocTitle();
        String docPublishTime = records.get(position).getDocPublishTime();
        String docTitleZh = records.get(position).getDocTitleZh();
        String aiOverview = records.get(position).getAiOverview();

        // Only an isNew value of exactly 1 shows the corner mark; any other number hides it.
        holder.ivNew.setVisibility(records.get(position).getIsNew() == 1 ? View.VISIBLE : View.GONE);

        //作者
        if (highLightDocAuthor != null && !highLightDocAuthor.isEmpty()) {
            // The highlighted author wins and is rendered as HTML after SearchHighlightUtile
            // rewrites it. Plain docAuthor is used only when the highlighted one is null or empty,
            // and "----" when both are missing.
            String html = SearchHighlightUtile.modifyTextWithColor("作者：" + highLightDocAuthor);
            holder.tvAuthor.setText(Html.fromHtml(html));
        } else if (!StringUtils.isEmpty(docAuthor)) {
            holder.tvAuthor.setText("作者：" + docAuthor);
        } else {
            holder.tvAuthor.setText("作者：" + "----");
        }
        // StringUtils.isEmpty treats null and "" alike, so either one gives the "---" placeholder
        // for source and type.
        holder.tvSource.setText(StringUtils.isEmpty(docSourceJournal) ? "来源期刊：---" : "来源期刊：" + docSourceJournal);
        holder.tvType.setText(StringUtils.isEmpty(docPublishType) ? "文献类型：---" :"文献类型：" + docPublishType);


        //时间
        if (docPublishTime != null && !docPublishTime.isEmpty()) {
            // A value containing T keeps only the text before the first T, dropping the time part.
            // Any other non-empty value must be numeric, because Long.parseLong throws
            // NumberFormatException before DateUtils can format it with format_day.
            if (docPublishTime.contains("T")) {
                holder.tvTime.setText("发表时间：" + docPublishTime.substring(0, docPublishTime.indexOf("T")));
            } else {
                long timeStamp = Long.parseLong(docPublishTime);
                holder.tvTime.setText("发表时间："+DateUtils.getDateToMinuteString(DateUtils.format_day, timeStamp));
            }
        } else {
            holder.tvTime.setText("发表时间：---");
        }
        //标题
        if (!StringUtils.isEmpty(docTitleZh)) {
            // docTitleZh is preferred and docTitle is the fallback. Only the placeholder carries
            // the "标题：" prefix.
            holder.tvTitle.setText(docTitleZh);
        } else if (!StringUtils.isEmpty(docTitle)) {
            holder.tvTitle.setText(docTitle);
        } else {
            holder.tvTitle.setText("标题：" + "---");
        }
        //AI概述
        if (!StringUtils.isEmpty(aiOverview)) {
            // The background view and the overview text are shown or hidden together, and the
            // overview is trimmed of surrounding whitespace.
            holder.viewBg.setVisibility(View.VISIBLE);
            holder.tvOverview.setVisibility(View.VISIBLE);
            holder.tvOverview.setText(aiOverview.trim());
        } else {
            holder.viewBg.setVisibility(View.GONE);
            holder.tvOverview.setVisibility(View.GONE);
        }
        // Each tap first calls saveMySubtoDocumentJournalDayUser with the record id, then opens
        // details with the same id as a string and null as the last argument.
        holder.itemView.setOnClickListener(view -> {
            OkHttpUtil.saveMySubtoDocumentJournalDayUser(records.get(position).getId());
            IntentUtils.getIntents().toDocumentDetailsActivity(context, String.valueOf(records.get(position).getId()), null);
        });

    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    //刷新数据
    public void setData(List<AiLeadingEdgeListBean.DataData.RecordsData> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    //加载更多数据
    public void addData(List<AiLeadingEdgeListBean.DataData.RecordsData> records) {
        // Appends to whatever list setData installed and redraws all rows, not just the newly
        // added range.
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views once. ivNew maps to iv_document_new_corner and viewBg to the view
     * with id "view".
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTime;
        private final TextView tvType;
        private final TextView tvTitle;
        private final TextView tvOverview;
        private final TextView tvAuthor;
        private final TextView tvSource;
        private final ImageView ivNew;
        private final View viewBg;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvType = itemView.findViewById(R.id.tv_type);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvOverview = itemView.findViewById(R.id.tv_overview);
            tvAuthor = itemView.findViewById(R.id.tv_author);
            tvSource = itemView.findViewById(R.id.tv_source);
            ivNew = itemView.findViewById(R.id.iv_document_new_corner);
            viewBg = itemView.findViewById(R.id.view);
        }
    }
}
