/*
 * Binds each literature result into a card with a numbered title, optional highlight markup and a
 * leading icon, plus detail lines and a row of action buttons. The detail lines cover the Chinese
 * title, citations, zone, author, keywords, journal, type, DOI, impact factor and publish time. A
 * whole-card tap marks the item read and opens its details; an action-button tap goes through
 * OnListener, which opens the details screen with the chosen button's title. The fields dataBean,
 * bottomList and number are shared scratch state overwritten on every bind, so each button
 * listener puts its own row's values back before calling OnListener.
 */
package com.example.infoxmed_android.adapter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.document.DocumentDetailsActivity;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.example.infoxmed_android.util.DateUtils;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.SearchHighlightUtile;
import com.example.infoxmed_android.util.shape.ShapeUtils;
import com.example.infoxmed_android.weight.CenterAlignImageSpan;
import com.example.infoxmed_android.weight.chat.AiChatLiteraturePdfBottomView;

import java.util.ArrayList;
import java.util.List;

public class AiSearchJournalToDocumentAdapter extends RecyclerView.Adapter<AiSearchJournalToDocumentAdapter.ViewHolder> implements AiChatLiteraturePdfBottomView.onListener {

    private Context mContext;
    /**
     * Starts empty so getItemCount works before any data is set; setData replaces it with the
     * caller's list.
     */
    private List<LiteratureBean.DataBean> list = new ArrayList<>();
    /**
     * Holds the item of the latest bind, or of the last tapped action row; it is not tied to any
     * one visible row.
     */
    private LiteratureBean.DataBean dataBean;
    private List<String> bottomList = new ArrayList<>();
    /**
     * One-based display number of the row being bound, used for the title prefix and for the icon
     * position.
     */
    private int number;

    public AiSearchJournalToDocumentAdapter(Context context) {
        this.mContext = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linearlayout;
        private final RelativeLayout relativeLayout;
        private final TextView mTvTitle;
        private final TextView mTvZhTitle;
        private final TextView mTvZky;
        private final TextView mTvCitedBy;
        private final TextView mTvAuthor;
        private final TextView mTvJournal;
        private final TextView mTvType;
        private final TextView mTvKeywords;
        private final TextView mTvDoi;
        private final TextView mTvTime;
        private final TextView mTvInfo;
        private final FrameLayout mFrameLayoutBottom;
        private final ImageView ivCorner;

        public ViewHolder(View itemView) {
            super(itemView);
            linearlayout = itemView.findViewById(R.id.linearlayout);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);

            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvZhTitle = itemView.findViewById(R.id.tv_zh_title);
            mTvZky = itemView.findViewById(R.id.tv_zky);
            mTvCitedBy = itemView.findViewById(R.id.tv_citedBy);
            mTvAuthor = itemView.findViewById(R.id.tv_author);
            mTvJournal = itemView.findViewById(R.id.tv_journal);
            mTvType = itemView.findViewById(R.id.tv_type);
            mTvKeywords = itemView.findViewById(R.id.tv_keywords);
            mTvDoi = itemView.findViewById(R.id.tv_doi);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mFrameLayoutBottom = itemView.findViewById(R.id.frameLayoutBottom);
            ivCorner = itemView.findViewById(R.id.iv_corner);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.aisearchjournal_document_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(AiSearchJournalToDocumentAdapter.ViewHolder holder, int position) {
        number = position + 1;
        dataBean = list.get(position);
        // Only isNew equal to 1 shows the corner badge; INVISIBLE keeps the badge's space, so the
        // card layout is the same either way.
        if (dataBean.getIsNew() == 1) {
            holder.ivCorner.setVisibility(View.VISIBLE);
        } else {
            holder.ivCorner.setVisibility(View.INVISIBLE);
        }
        holder.linearlayout.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(8), mContext.getColor(R.color.color_FFFFFF), mContext.getColor(R.color.color_FFFFFF), ConvertUtils.dp2px(1)));

        String qiniuUrl = dataBean.getQiniuUrl();
        String highLightDocAuthor = dataBean.getHighLightDocAuthor();
        String highLightDocKeywords = dataBean.getHighLightDocKeywords();
        String docTitleZh = dataBean.getDocTitleZh();
        int citedBy = dataBean.getCitedBy();
        String zkyArea = dataBean.getZkyArea();
        String docPublishType = dataBean.getDocPublishType();
        String docKeywords = dataBean.getDocKeywords();
        String docAuthor = dataBean.getDocAuthor();
        String docSourceJournal = dataBean.getDocSourceJournal();
        String docDoi = dataBean.getDocDoi();
        double docIf = dataBean.getDocIf();
        String docPublishTime = dataBean.getDocPublishTime();

        // 条目的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind. Marking the item clicked and not new, then
                // calling notifyItemChanged, rebinds the row so its corner badge is hidden.
                list.get(position).setClick(true);
                list.get(position).setIsNew(0);
                notifyItemChanged(position);
                IntentUtils.getIntents().toDocumentDetailsActivity(mContext, String.valueOf(list.get(position).getId()), null);
            }
        });

        // The highlighted title is preferred when non-empty. When qiniuUrl is set, the prefix gets
        // an extra '.' as a placeholder for the icon, e.g. row 7 becomes "7. .Title" and row 12
        // becomes "12. .Title".
        String title;
        if (dataBean.getHighLightDocTitle() != null && !dataBean.getHighLightDocTitle().isEmpty()) {
            if (TextUtils.isEmpty(qiniuUrl)) {
                title = number + ". " + dataBean.getHighLightDocTitle();
            } else {
                title = number + ". ." + dataBean.getHighLightDocTitle();
            }

        } else {
            if (TextUtils.isEmpty(qiniuUrl)) {
                title = number + ". " + dataBean.getDocTitle();
            } else {
                title = number + ". ." + dataBean.getDocTitle();
            }

        }

        SpannableStringBuilder spannableString;
        if (TextUtils.isEmpty(qiniuUrl)) {
            spannableString = SearchHighlightUtile.parseHtml(title);
        } else {
            // 用图标替换标题序号后的占位符
            Drawable drawable = null;
            // A retracted publication whose qiniuUrl is exactly "1" gets the revoked-with-PDF
            // icon, and any other "1" gets the plain PDF icon. A retracted one with some other
            // non-empty url gets the revoked icon. Otherwise the drawable stays null and the '.'
            // placeholder remains as text.
            if ((!dataBean.getDocPublishType().isEmpty() && dataBean.getDocPublishType().contains("已撤销出版物") || dataBean.getDocPublishType().contains("Retracted Publication")) && "1".equals(qiniuUrl)) {
                drawable = mContext.getDrawable(R.mipmap.revoke_pdf_yes);
            } else if (!TextUtils.isEmpty(qiniuUrl) && qiniuUrl.equals("1")) {
                drawable = mContext.getDrawable(R.mipmap.icon_pdf_span);
            } else if (!dataBean.getDocPublishType().isEmpty() && dataBean.getDocPublishType().contains("已撤销出版物") || dataBean.getDocPublishType().contains("Retracted Publication")) {
                drawable = mContext.getDrawable(R.mipmap.revoke_pdf);
            }

            spannableString = SearchHighlightUtile.parseHtml(title);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //这一步必须要做,否则不会显示.
                CenterAlignImageSpan span = new CenterAlignImageSpan(drawable, mContext);

                // Setting the same span object again moves it, so only the range set below takes
                // effect. That range is the placeholder just after "N. ": index 3 for rows 1-9, 4
                // for 10-99 and 5 from 100 up. This relies on parseHtml leaving the number prefix
                // unchanged.
                spannableString.setSpan(span, 0, 1, 1);
                if (number >= 100) {
                    spannableString.setSpan(span, 5, 6, 1);
                } else if (number >= 10) {
                    spannableString.setSpan(span, 4, 5, 1);
                } else {
                    spannableString.setSpan(span, 3, 4, 1);
                }
            }
        }


        holder.mTvTitle.setText(spannableString);

        // Optional lines are hidden when empty, and a citedBy of 0 is treated as no data.
        holder.mTvZhTitle.setVisibility(StringUtils.isEmpty(docTitleZh) ? View.GONE : View.VISIBLE);
        holder.mTvZhTitle.setText(StringUtils.isEmpty(docTitleZh) ? "" : docTitleZh);

        holder.mTvCitedBy.setVisibility(citedBy == 0 ? View.GONE : View.VISIBLE);
        holder.mTvCitedBy.setText(citedBy == 0 ? "" : "被引用：" + citedBy);

        holder.mTvZky.setVisibility(StringUtils.isEmpty(zkyArea) ? View.GONE : View.VISIBLE);
        holder.mTvZky.setText(StringUtils.isEmpty(zkyArea) ? "" : "中科院分区：" + zkyArea);

        // The author highlight goes through modifyTextWithColor and then Html.fromHtml, while
        // keywords go straight through parseHtml; plain values fall back to a dash placeholder.
        if (highLightDocAuthor != null && !highLightDocAuthor.isEmpty()) {
            // 高亮显示作者
            //设置文本
            holder.mTvAuthor.setText(Html.fromHtml(SearchHighlightUtile.modifyTextWithColor("作者：" + highLightDocAuthor)));
        } else {
            if (!StringUtils.isEmpty(docAuthor)) {
                holder.mTvAuthor.setText("作者：" + docAuthor);
            } else {
                holder.mTvAuthor.setText("作者：----");
            }
        }

        if (highLightDocKeywords != null && !highLightDocKeywords.isEmpty()) {
            // 高亮显示关键词
            //设置文本
            holder.mTvKeywords.setText(SearchHighlightUtile.parseHtml("关键词：" + highLightDocKeywords));
        } else {
            if (!StringUtils.isEmpty(docKeywords)) {
                holder.mTvKeywords.setText("关键词：" + docKeywords);
            } else {
                holder.mTvKeywords.setText("关键词：----");
            }
        }

        holder.mTvJournal.setText(StringUtils.isEmpty(docSourceJournal) ? "来源期刊：---" : "来源期刊：" + docSourceJournal);
        holder.mTvType.setText(StringUtils.isEmpty(docPublishType) ? "文献类型：---" : "文献类型：" + docPublishType);
        holder.mTvDoi.setText(StringUtils.isEmpty(docDoi) ? "DOI：---" : "DOI：" + docDoi);
        // The impact factor is printed as the raw double, so a value of zero shows as "IF：0.0".
        holder.mTvInfo.setText("IF：" + docIf);

        // A value containing 'T' is cut before the first 'T', keeping only the date part. Any
        // other non-empty value must be numeric, since Long.parseLong throws otherwise.
        if (docPublishTime != null && !docPublishTime.isEmpty()) {
            if (docPublishTime.contains("T")) {
                holder.mTvTime.setText("发表时间：" + docPublishTime.substring(0, docPublishTime.indexOf("T")));
            } else {
                long timestamp = Long.parseLong(docPublishTime);
                holder.mTvTime.setText("发表时间：" + DateUtils.getDateToMinuteString(DateUtils.format_day, timestamp));
            }
        } else {
            holder.mTvTime.setText("发表时间：---");
        }

        // Holders are recycled, so the previous action view is removed before a fresh one is
        // added; otherwise the buttons would stack up.
        holder.mFrameLayoutBottom.removeAllViews();
        // The six-action list is used when qiniuUrl is "1" or contains "https"; every other case,
        // including empty, gets only the details action. The index reported by the action view
        // selects a title from this list.
        if (!TextUtils.isEmpty(qiniuUrl) && (qiniuUrl.equals("1") || qiniuUrl.indexOf("https") != -1)) {
            bottomList = getFullList();
        } else {
            bottomList = getList();
        }
        AiChatLiteraturePdfBottomView aiChatLiteraturePdfBottomView = new AiChatLiteraturePdfBottomView(mContext, bottomList);
        // Each row's buttons open that row's document with that row's button titles
        final LiteratureBean.DataBean rowBean = dataBean;
        final List<String> rowList = bottomList;
        aiChatLiteraturePdfBottomView.setListener(index -> {
            dataBean = rowBean;
            bottomList = rowList;
            OnListener(index);
        });
        holder.mFrameLayoutBottom.addView(aiChatLiteraturePdfBottomView);
    }

    /**
     * Single-entry action list for rows without a PDF link that qualifies.
     */
    private List<String> getList() {
        List<String> list = new ArrayList<>();
        list.add("详情");
        return list;
    }

    private List<String> getFullList() {
        List<String> list = new ArrayList<>();
        list.add("原文");
        list.add("翻译");
        list.add("对话PDF");
        list.add("生成PPT");
        list.add("AI解读");
        list.add("脑图");
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the caller's list object itself, so later addData calls append into that same list. A
     * null list here would make getItemCount throw.
     */
    public void setData(List<LiteratureBean.DataBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Uses a full refresh rather than a range insert, so every visible row rebinds with its
     * numbering.
     */
    public void addData(List<LiteratureBean.DataBean> data) {
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void OnListener(int position) {
        // The index received here comes from the bottom action view. It selects the action title
        // in bottomList; dataBean and bottomList are the tapped row's.
        dataBean.setClick(true);
        // ITEM_TITLE carries the button's text, so the details screen learns which action was
        // chosen by its label, not by its index.
        Bundle bundle = new Bundle();
        bundle.putString(DocumentDetailsActivity.ITEM_TITLE, bottomList.get(position));
        bundle.putString(DocumentDetailsActivity.DOCUMENT_ID, String.valueOf(dataBean.getId()));
        //跳转文献详情界面
        IntentUtils.getIntents().Intent(mContext, DocumentDetailsActivity.class, bundle);
    }
}
