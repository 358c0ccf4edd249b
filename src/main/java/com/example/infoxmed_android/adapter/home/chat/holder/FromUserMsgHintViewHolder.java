/*
 * Fills the hint card shown at the start of a chat. It shows either an icon-and-title header or a
 * "HI" greeting line, then hint text from the message content, an optional copy line, and extra
 * views chosen by functionId. All of this runs in the static fromMsgUserHintLayout, which receives
 * the holder and sets each view's visibility, so the same holder can be rebound for another
 * message. Content is a string split on "$": the part before is HTML hint text and the part after
 * is the copy text.
 */
package com.example.infoxmed_android.adapter.home.chat.holder;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.util.GlideUtils;
import com.example.infoxmed_android.util.JumpUtil;
import com.yf.module_data.home.ai.AiChartMessageBean;

public class FromUserMsgHintViewHolder extends RecyclerView.ViewHolder {
    private ImageView mIvHead;
    private TextView mTvTitle;
    private TextView mTvContent;

    private final TextView tvContentTitle;
    private final View viewLine;
    private LinearLayout mLinearlayout;
    private LinearLayout mLinearlayoutTitle;
    private TextView mTvPdfTitle, mTvCopyWriting;
    private final LinearLayout llAiSearchAssistantHint;
    private final TextView tvHelp;


    public FromUserMsgHintViewHolder(View itemView) {
        super(itemView);
        mIvHead = itemView.findViewById(R.id.iv_head);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvContent = itemView.findViewById(R.id.tv_content);
        mLinearlayout = itemView.findViewById(R.id.linearlayout);
        mTvPdfTitle = itemView.findViewById(R.id.tv_pdf_title);
        mTvCopyWriting = itemView.findViewById(R.id.tv_copy_writing);
        tvContentTitle = itemView.findViewById(R.id.tv_content_title);
        viewLine = itemView.findViewById(R.id.view_line);
        mLinearlayoutTitle = itemView.findViewById(R.id.linearlayout_title);
        llAiSearchAssistantHint = itemView.findViewById(R.id.ll_ai_search_assistant_hint);
        tvHelp = itemView.findViewById(R.id.tv_help);
    }

    public static void fromMsgUserHintLayout(FromUserMsgHintViewHolder fromUserMsgHintViewHolder,
                                             AiChartMessageBean aiChartMessageBean, int position) {
        //来源于用户的产品说明咨询展示
        //是否展示模式描述和内容
        //显示内容布局
        fromUserMsgHintViewHolder.tvContentTitle.setVisibility(View.VISIBLE);
        fromUserMsgHintViewHolder.viewLine.setVisibility(View.VISIBLE);//显示分割线
        //说明标题布局
        if (aiChartMessageBean.getHeadUrl() != null && !aiChartMessageBean.getHeadUrl().isEmpty()) {
            fromUserMsgHintViewHolder.mLinearlayoutTitle.setVisibility(View.VISIBLE);
            fromUserMsgHintViewHolder.tvContentTitle.setVisibility(View.GONE);
            GlideUtils.loadCircleImage(fromUserMsgHintViewHolder.itemView.getContext(), aiChartMessageBean.getHeadUrl(), fromUserMsgHintViewHolder.mIvHead);
            fromUserMsgHintViewHolder.mTvTitle.setText(aiChartMessageBean.getTitle());
        } else {
            fromUserMsgHintViewHolder.mLinearlayoutTitle.setVisibility(View.GONE);
            //显示提示标题
            fromUserMsgHintViewHolder.tvContentTitle.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(aiChartMessageBean.getTitle())) {
                fromUserMsgHintViewHolder.tvContentTitle.setText("HI，我是" + aiChartMessageBean.getTitle());
            }
        }

        //内容展示布局
        if (aiChartMessageBean.getContent() != null) {
            // Content must be a String here, since it is cast without a check.
            String content = (String) aiChartMessageBean.getContent();
            //说明文字内容,$前为提示内容,$后为copy文字
            String[] contents = content.split("\\$");


            // split drops trailing empty parts, and that decides the branch. "a$b" gives two
            // parts, but "a$" gives only one and so falls to the single-part case. "$b" gives an
            // empty hint and "b", and "a$b$c" ignores "c". "$" alone yields no parts and leaves
            // these views untouched.
            if (contents.length >= 2) {
                String hint = contents[0];
                String inputHint = contents[1];
                fromUserMsgHintViewHolder.mTvContent.setText(Html.fromHtml(hint, Html.FROM_HTML_MODE_LEGACY));
                fromUserMsgHintViewHolder.mTvContent.setVisibility(View.VISIBLE);
                fromUserMsgHintViewHolder.llAiSearchAssistantHint.setVisibility(View.GONE);

                if (!StringUtils.isEmpty(inputHint)) {
                    fromUserMsgHintViewHolder.mTvCopyWriting.setText(inputHint);
                    fromUserMsgHintViewHolder.mTvCopyWriting.setVisibility(View.VISIBLE);
                } else {
                    fromUserMsgHintViewHolder.mTvCopyWriting.setVisibility(View.GONE);
                }

            } else if (contents.length == 1) {
                // An empty content string still splits into one empty part, which this check
                // skips. With one part the copy line is hidden: functionId 0 shows the fixed AI
                // search hint block in place of the text, and any other id shows the part as HTML.
                if (!StringUtils.isEmpty(contents[0])) {
                    fromUserMsgHintViewHolder.mTvCopyWriting.setVisibility(View.GONE);
                    if (aiChartMessageBean.getFunctionId() == 0) {
                        //显示内容
                        fromUserMsgHintViewHolder.llAiSearchAssistantHint.setVisibility(View.VISIBLE);
                        fromUserMsgHintViewHolder.mTvContent.setVisibility(View.GONE);
                    } else {
                        fromUserMsgHintViewHolder.mTvContent.setText(Html.fromHtml(contents[0], Html.FROM_HTML_MODE_LEGACY));
                        fromUserMsgHintViewHolder.mTvContent.setVisibility(View.VISIBLE);
                        fromUserMsgHintViewHolder.llAiSearchAssistantHint.setVisibility(View.GONE);
                    }
                }
            }
        }

        //模式布局
        //functionId为113时,展示PDF标题
        if (aiChartMessageBean.getFunctionId() == 113) {
            fromUserMsgHintViewHolder.mTvPdfTitle.setVisibility(View.VISIBLE);
        } else {
            fromUserMsgHintViewHolder.mTvPdfTitle.setVisibility(View.GONE);
        }
        //AI搜索助手提示语布局帮助
        fromUserMsgHintViewHolder.tvHelp.setVisibility(aiChartMessageBean.getFunctionId() == 0 ? View.VISIBLE : View.GONE);
        // The help link is visible only for functionId 0, the same id that selects the AI search
        // hint block; the click listener is set on every bind regardless.
        fromUserMsgHintViewHolder.tvHelp.setOnClickListener(view -> {
            JumpUtil.mNewJump(fromUserMsgHintViewHolder.itemView.getContext(), "https://h5.app.example/newH5pages/#/aiSearchGuide");
        });
    }
}
