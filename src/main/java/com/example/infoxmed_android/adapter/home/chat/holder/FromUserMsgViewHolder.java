/*
 * The static bind fills the row from one AiChartMessageBean plus previousContent, the text of the
 * message before it. The header, reasoning text and reply are set from the bean on every bind. The
 * reply view's tag holds a CustomLinkSpan.OnLinkClickListener that resolves citation ids against
 * the bean's attachment. The action bar shows only once the bean is stopped and has text. Rebuild
 * does not touch the adapter; it posts event 1069 on the EventBus with a fresh question bean.
 */
package com.example.infoxmed_android.adapter.home.chat.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.RecyclerviewChatAdapter;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsListBean;
import com.example.infoxmed_android.databinding.AiPublicFunctionLayoutBinding;
import com.example.infoxmed_android.util.GlideUtils;
import com.example.infoxmed_android.util.CustomLinkSpan;
import com.example.infoxmed_android.util.ToastUtil;
import com.example.infoxmed_android.weight.popupwindow.CitingSourcesPopupWindow;
import com.lxj.xpopup.XPopup;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.AiChartMessageBean;

import io.noties.markwon.Markwon;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * An AI reply of the AI tab: the assistant's head and name, the deep-thinking text, the reply as
 * Markdown (citations as links) and, once the reply has stopped, its actions: copy, and on the last
 * row rebuild (asks the question before it again).
 */
public class FromUserMsgViewHolder extends RecyclerView.ViewHolder {
    /**
     * Markwon instance supplied from outside, used to render the reply as Markdown.
     */
    private final Markwon markDown;
    private final LinearLayout mLinTitle;
    private final ImageView mImageHead;
    private final TextView mTvTitle;
    private final TextView mTvReasoningContent;
    private final TextView mTvContent;
    private final AiPublicFunctionLayoutBinding mFunctionBinding;

    public FromUserMsgViewHolder(View itemView, Markwon markDown) {
        super(itemView);
        this.markDown = markDown;
        mLinTitle = itemView.findViewById(R.id.lin_title);
        mImageHead = itemView.findViewById(R.id.imageHead);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvReasoningContent = itemView.findViewById(R.id.tv_reasoning_content);
        mTvContent = itemView.findViewById(R.id.tv_content);
        // The action bar is reached through its view binding, bound to the included layout found
        // by id.
        mFunctionBinding = AiPublicFunctionLayoutBinding.bind(itemView.findViewById(R.id.linearlayoutCopy));
    }

    public static void fromMsgUserLayout(FromUserMsgViewHolder holder, AiChartMessageBean bean, String previousContent, int position, RecyclerviewChatAdapter adapter) {
        Context context = holder.itemView.getContext();
        // A non-empty head URL decides whether the header shows; the title is only set when it
        // does.
        if (!StringUtils.isEmpty(bean.getHeadUrl())) {
            holder.mLinTitle.setVisibility(View.VISIBLE);
            holder.mTvTitle.setText(bean.getTitle());
            GlideUtils.loadCircleImage(context, bean.getHeadUrl(), holder.mImageHead);
        } else {
            holder.mLinTitle.setVisibility(View.GONE);
        }

        // Deep thinking arrives as reasoningContent chunks before the reply itself.
        String reasoning = bean.getReasoningContent();
        holder.mTvReasoningContent.setVisibility(StringUtils.isEmpty(reasoning) ? View.GONE : View.VISIBLE);
        // Set even when hidden, so a recycled row doesn't keep older reasoning text.
        holder.mTvReasoningContent.setText(reasoning);

        // Only String content counts as reply text; a List or other object gives empty content
        // here.
        String content = bean.getContent() instanceof String ? (String) bean.getContent() : "";
        if (StringUtils.isEmpty(content)) {
            // With no text yet, a placeholder shows while the reply is still streaming; once
            // stopped, the view is left empty.
            holder.mTvContent.setText(bean.isStop() ? "" : "正在生成中…");
        } else {
            // Markwon renders the Markdown into the view, replacing its previous text.
            holder.markDown.setMarkdown(holder.mTvContent, content);
        }
        // A tap on a ❞ citation shows the cited sentence from the reply's references (its attachment).
        holder.mTvContent.setTag((CustomLinkSpan.OnLinkClickListener) (widget, id) -> {
            // Citations resolve only when the attachment is a List of reference groups; otherwise
            // the tap does nothing.
            if (bean.getAttachment() instanceof List) {
                List<WSResponseEvidenceAgentsListBean> references = (List<WSResponseEvidenceAgentsListBean>) bean.getAttachment();
                // Walks every group's documents and their match sentences in order and shows the
                // popup for the first sentence whose id equals the link id. No match means no
                // popup. The whole reference list goes to the popup with the sentence.
                references.stream().flatMap(library -> library.getData().stream()).flatMap(document -> document.getMatch_sentences().stream())
                        .filter(sentence -> id.equals(sentence.getId())).findFirst()
                        .ifPresent(sentence -> new XPopup.Builder(context).asCustom(new CitingSourcesPopupWindow(context, sentence, references)).show());
            }
        });

        AiPublicFunctionLayoutBinding actions = holder.mFunctionBinding;
        // Hidden while streaming and when the reply is empty, so copy and rebuild act only on a
        // finished reply with text.
        actions.getRoot().setVisibility(bean.isStop() && !StringUtils.isEmpty(content) ? View.VISIBLE : View.GONE);
        actions.ivCopy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the view's displayed text, which is the rendered reply without its Markdown
            // markup, not the raw content.
            clipboard.setPrimaryClip(ClipData.newPlainText("label", holder.mTvContent.getText().toString()));
            ToastUtil.showImageToas(context, "复制成功");
        });
        // Rebuild shows only on the adapter's last row and only with a preceding question: with 6
        // rows, only position 5 qualifies.
        boolean canRebuild = position == adapter.getItemCount() - 1 && !StringUtils.isEmpty(previousContent);
        actions.ivRebuild.setVisibility(canRebuild ? View.VISIBLE : View.GONE);
        actions.ivRebuild.setOnClickListener(v -> {
            // The question is handed to the chat screen (1069), which sends it again in this
            // conversation (the reply's messageId is the session id).
            AiChartMessageBean question = new AiChartMessageBean();
            question.setMessageId(bean.getMessageId());
            question.setFunctionId(bean.getFunctionId());
            // Function type 1 is set on the question whatever type the reply itself has.
            question.setFunctionType(1);
            // previousContent, known non-empty through canRebuild, becomes the question text.
            question.setContent(previousContent);
            EventMessageBean eventMessageBean = new EventMessageBean(1069);
            // The question bean travels as the event's object.
            eventMessageBean.setObject(question);
            EventBus.getDefault().post(eventMessageBean);
        });
    }
}
