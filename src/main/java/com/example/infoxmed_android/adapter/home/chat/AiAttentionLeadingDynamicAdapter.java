/*
 * Binds a list of followed items into two row layouts, chosen by each item's getType() value, and
 * wires taps either to open a document list or to unfollow. setData installs the list and redraws.
 * getItemCount, getItemViewType and onBindViewHolder all read that same list, and a successful
 * journal unfollow removes its row from it. Journal rows show a cover, names, impact factor, tags,
 * ISSN, eISSN, a summed document count and an unread badge. Keyword rows show a trimmed or
 * operator-highlighted search string. Every row also gets a long-press dialog that sends an
 * unfollow request, and both unfollow paths post EventMessageBean(1079) on the default EventBus
 * when the server reports code 0.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.AiSearchJournalToDocumentActivity;
import com.example.infoxmed_android.bean.AiAttentionLeadingDynamicBean;
import com.example.infoxmed_android.bean.SuccesBean;
import com.example.infoxmed_android.callback.NetworkCallback;
import com.example.infoxmed_android.net.OkHttpUtil;
import com.example.infoxmed_android.util.GlideUtils;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.weight.dialog.ServiceAlertDialog;
import com.hjq.toast.ToastUtils;
import com.yf.module_data.event.EventMessageBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a user's followed items: view type 2 rows are journals, every other type is a keyword
 * search. mIsManaging switches a journal row's tap between unfollowing and opening its documents.
 */
public class AiAttentionLeadingDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set only by the constructor, since no setter exists here. When true, journal rows show
     * ivAttention and a tap sends an unfollow request instead of opening documents.
     */
    private boolean mIsManaging;
    /**
     * Starts empty, so getItemCount is 0 before setData. setData then replaces it with the
     * caller's list object itself, so list.remove in the unfollow callback also changes the
     * caller's list.
     */
    private List<AiAttentionLeadingDynamicBean.DataBean> list=new ArrayList<>();

    public AiAttentionLeadingDynamicAdapter(boolean isManaging) {
        mIsManaging=isManaging;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 gets the journal layout. Any other value, including 0 or an unknown type, gets
        // the keyword layout, and onBindViewHolder casts the holder by the same test, so both
        // checks must stay in step.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_journal_item_layout, parent, false);
            return new AiJournalItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_search_item_layout, parent, false);
            return new AiSearchItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Held as a final local so the click and long-click callbacks below act on this exact item
        // object, which list.remove later looks up by equals.
        final AiAttentionLeadingDynamicBean.DataBean dataBean = list.get(position);
        if (getItemViewType(position) == 2) {
            // Each text field below is written in both branches of its check because holders are
            // recycled, and leaving one unset would show a previous row's value.
            if (dataBean.getJournal() != null) {
                final AiAttentionLeadingDynamicBean.JournalBean journal = dataBean.getJournal();
                GlideUtils.loadRoundCircleImagethere(holder.itemView.getContext(), journal.getCover(), ((AiJournalItemHolder) holder).ivId);
                ((AiJournalItemHolder) holder).tvTitle.setText(journal.getFullName());
                ((AiJournalItemHolder) holder).tvSubtitle.setText(journal.getShortName());

                // Rounded to one decimal with the default locale, so 3.456 becomes "3.5"; the
                // format needs a floating-point value, not an integer.
                String importFactor = String.format("%.1f", journal.getImportFactor());
                ((AiJournalItemHolder) holder).tvIf.setText("IF：" + importFactor);

                if (journal.getTags() != null && journal.getTags().length() > 0) {
                    ((AiJournalItemHolder) holder).tvField.setText("领域：" + journal.getTags());
                } else {
                    ((AiJournalItemHolder) holder).tvField.setText("");
                }


                // The ISSN and eISSN lines are blanked when the value is null or empty, so no bare
                // label is left behind.
                if (journal.getIssn() != null && !journal.getIssn().isEmpty()) {
                    ((AiJournalItemHolder) holder).tvIssn.setText("ISSN：" + journal.getIssn());
                } else {
                    ((AiJournalItemHolder) holder).tvIssn.setText("");
                }

                if (journal.getEissn() != null && !journal.getEissn().isEmpty()) {
                    ((AiJournalItemHolder) holder).tv_eissn.setText("eISSN：" + journal.getEissn());
                } else {
                    ((AiJournalItemHolder) holder).tv_eissn.setText("");
                }



                if (journal.getYearsCount() != null) {
                    // Each space-separated token "label:count" adds its count; "2021:10 2022:5"
                    // gives 15. A token without a count (or an empty string) adds nothing; a
                    // non-integer count throws.
                    int yearsCount = Arrays.stream(journal.getYearsCount().split(" ")).filter(item -> item.split(":").length > 1).mapToInt(item -> Integer.valueOf(item.split(":")[1])).sum();
                    ((AiJournalItemHolder) holder).tvNum.setText("文献数量：" + yearsCount);
                } else {
                    ((AiJournalItemHolder) holder).tvNum.setText("");
                }


                // The badge text and its corner image are shown together only for a positive
                // unread count; 0 or a negative count hides both.
                if (dataBean.getUnreadCount() > 0) {
                    ((AiJournalItemHolder) holder).ivDocumentNumCorner.setVisibility(View.VISIBLE);
                    ((AiJournalItemHolder) holder).tvDocumentNum.setVisibility(View.VISIBLE);
                    ((AiJournalItemHolder) holder).tvDocumentNum.setText(dataBean.getUnreadCount()+"");
                } else {
                    ((AiJournalItemHolder) holder).ivDocumentNumCorner.setVisibility(View.GONE);
                    ((AiJournalItemHolder) holder).tvDocumentNum.setVisibility(View.GONE);
                }
                if (mIsManaging) {
                    ((AiJournalItemHolder) holder).ivAttention.setVisibility(View.VISIBLE);
                } else {
                    ((AiJournalItemHolder) holder).ivAttention.setVisibility(View.GONE);
                }
                // A managing tap sends cancelAttention with type 2 and the journal's own id. A
                // non-managing tap opens AiSearchJournalToDocumentActivity.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mIsManaging) {
                            // Only a SuccesBean whose code is 0 counts as success. Any other
                            // result type or code is ignored without a toast, while onError shows
                            // the failure toast.
                            OkHttpUtil.cancelAttention(2, "" + journal.getId(), new NetworkCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    if (result instanceof SuccesBean) {
                                        if (((SuccesBean) result).getCode() == 0) {
                                            ToastUtils.show("取消关注成功");
                                            // On success this journal's row is removed from the
                                            // shared list, wherever it stands by now, and the
                                            // whole list is redrawn.
                                            list.remove(dataBean);
                                            notifyDataSetChanged();
                                            // Posted after the local removal and redraw, so the
                                            // event goes out once this adapter already reflects
                                            // the unfollow.
                                            EventBus.getDefault().post(new EventMessageBean(1079));
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    ToastUtils.show("取消关注失败");
                                }
                            });
                        } else {
                            // The id sent here is the item's own id (dataBean.getId()), not
                            // journal.getId() as used for unfollowing. Type "2" marks a journal
                            // request, and content carries the full name.
                            Bundle bundle = new Bundle();
                            bundle.putString("id", "" + dataBean.getId());
                            bundle.putString("content", journal.getFullName());
                            bundle.putString("type", "2");
                            IntentUtils.getIntents().Intent(holder.itemView.getContext(), AiSearchJournalToDocumentActivity.class, bundle);
                        }
                    }
                });

            }
        } else {

            // 关键词带有HTML标签时，只显示最后一个</font>之后的内容
            if (dataBean.getKeywordsShow().contains("</font>")) {
                String indexTargetText = "</font>";
                // lastIndexOf finds the last closing tag, so for "<font color=x>A</font> AND <font
                // color=x>B</font> cancer" only " cancer" is kept.
                int lastIndex = dataBean.getKeywordsShow().lastIndexOf(indexTargetText);
                if (lastIndex!= -1) {
                    lastIndex += indexTargetText.length();
                    // If the string ends with the closing tag there is nothing left to show, and
                    // the view is cleared.
                    if (lastIndex < dataBean.getKeywordsShow().length()) {
                        // 截取最后一个</font>之后的文字
                        String targetText = dataBean.getKeywordsShow().substring(lastIndex);
                        // The kept tail is still parsed as HTML, so any tags or entities left
                        // after the last </font> are rendered rather than shown literally.
                        Spanned spanned = Html.fromHtml(targetText,Html.FROM_HTML_MODE_LEGACY);
                        ((AiSearchItemHolder) holder).tvCondition.setText(spanned);
                    } else {
                        ((AiSearchItemHolder) holder).tvCondition.setText("");
                    }
                }
            }else {
                ((AiSearchItemHolder)holder).tvCondition.setText(dataBean.getKeywordsShow());
                // 获取显示的文本内容
                String text = ((AiSearchItemHolder)holder).tvCondition.getText().toString();
                // 创建一个可修改的SpannableString
                SpannableString spannableString = new SpannableString(text);
                // 要查找和标色的单词列表
                String[] wordsToHighlight = {"AND", "OR", "NOT"};
                // Each operator is found by a case-sensitive substring search, so lowercase "and"
                // stays uncolored, and "a AND b" colors indices 2 to 5.
                for (String word : wordsToHighlight) {
                    int startIndex = text.indexOf(word);
                    while (startIndex >= 0) {
                        int endIndex = startIndex + word.length();
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FA6400")),
                                startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The search resumes at the end of the last match, so every repeat gets
                        // colored, and the loop stops when indexOf returns -1.
                        startIndex = text.indexOf(word, endIndex);
                    }
                }
                // 设置标色后的SpannableString到TextView
                ((AiSearchItemHolder)holder).tvCondition.setText(spannableString);
            }

            // Uses the same rule as the journal badge: both views show only for a positive count
            // and hide together otherwise.
            if (dataBean.getUnreadCount() > 0) {
                ((AiSearchItemHolder) holder).ivDocumentNumCorner.setVisibility(View.VISIBLE);
                ((AiSearchItemHolder) holder).tvDocumentNum.setVisibility(View.VISIBLE);
                ((AiSearchItemHolder) holder).tvDocumentNum.setText(dataBean.getUnreadCount()+"");
            } else {
                ((AiSearchItemHolder) holder).ivDocumentNumCorner.setVisibility(View.GONE);
                ((AiSearchItemHolder) holder).tvDocumentNum.setVisibility(View.GONE);
            }
            // Keyword rows always open documents, whatever mIsManaging is. Type "1" marks a
            // keyword search, and content passes the raw keywordsShow with any tags still in it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "" + dataBean.getId());
                    bundle.putString("content", dataBean.getKeywordsShow());
                    bundle.putString("type", "1");
                    IntentUtils.getIntents().Intent(holder.itemView.getContext(), AiSearchJournalToDocumentActivity.class, bundle);
                }
            });

        }
        // Set on every bind for both row types, including a type 2 item whose journal is null.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ServiceAlertDialog alertDialog = new ServiceAlertDialog(holder.itemView.getContext(), "提示", "您确定要取消关注吗", "取消", "确定");
                alertDialog.setListener(new ServiceAlertDialog.onListener() {
                    @Override
                    public void OnListener() {
                        // Unfollows with type 0 and the item's own id. On code 0 it toasts and
                        // posts EventMessageBean(1079), and leaves this adapter's list and views
                        // unchanged.
                        OkHttpUtil.cancelAttention(0, "" + dataBean.getId(), new NetworkCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                if (result instanceof SuccesBean) {
                                    if (((SuccesBean) result).getCode() == 0) {
                                        ToastUtils.show("取消关注成功");
                                        EventBus.getDefault().post(new EventMessageBean(1079));
                                    }
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                ToastUtils.show("取消关注失败");
                            }
                        });
                    }
                });
                alertDialog.show();
                // Returning true consumes the long press, so the row's click listener does not
                // also fire for the same gesture.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is returned unchanged as the view type, so an item must report 2 to be
        // drawn as a journal.
        return list.get(position).getType();
    }


    /**
     * Keeps the given list by reference and redraws every row. The list must not be null, because
     * getItemCount calls size() on it.
     */
    public void setData(List<AiAttentionLeadingDynamicBean.DataBean> data) {
        list = data;
        notifyDataSetChanged();
    }

    /**
     * Holds keyword rows. Its views are looked up once here, so binding needs no findViewById.
     */
    private static class AiSearchItemHolder extends RecyclerView.ViewHolder {
        private TextView tvCondition;
        private final TextView tvDocumentNum;
        private final ImageView ivDocumentNumCorner;


        public AiSearchItemHolder(View view) {
            super(view);
            tvCondition = view.findViewById(R.id.tv_condition);
            tvDocumentNum = view.findViewById(R.id.tv_document_num);
            ivDocumentNumCorner = view.findViewById(R.id.iv_document_num_corner);
        }
    }


    /**
     * Holds journal rows. Every id looked up here must exist in ai_journal_item_layout, and the
     * badge ids are the same ones the keyword holder uses.
     */
    private static class AiJournalItemHolder extends RecyclerView.ViewHolder {
        private ImageView ivId;
        private TextView tvTitle;
        private TextView tvField;

        private TextView tvIssn;
        private TextView tv_eissn;

        private TextView tvNum;
        private TextView tvIf;
        private TextView tvSubtitle;

        private final TextView tvDocumentNum;
        private final ImageView ivDocumentNumCorner;
        private final ImageView ivAttention;

        public AiJournalItemHolder(View view) {
            super(view);

            ivId = view.findViewById(R.id.iv_id);
            tvTitle = view.findViewById(R.id.tv_title);
            tvField = view.findViewById(R.id.tv_field);
            tvIssn = view.findViewById(R.id.tv_issn);
            tv_eissn = view.findViewById(R.id.tv_eissn);
            tvNum = view.findViewById(R.id.tv_num);
            tvIf = view.findViewById(R.id.tv_if);
            tvSubtitle = view.findViewById(R.id.tv_subtitle);
            tvDocumentNum = view.findViewById(R.id.tv_document_num);
            ivDocumentNumCorner = view.findViewById(R.id.iv_document_num_corner);
            ivAttention = view.findViewById(R.id.iv_attention);
        }
    }
}
