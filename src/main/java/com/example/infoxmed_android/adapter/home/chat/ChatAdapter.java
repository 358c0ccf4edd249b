/*
 * Shows the caller's ChartMessageBean list, choosing a holder class by functionType, and takes
 * streamed updates through notifyLastItem. Row content arrives as plain text, as a bean, as a Gson
 * map or as a JSON string, so the progress, outline and report rows pass it through parse to get a
 * typed bean. Example prompt taps go to OnAiItemClickListener, while outline buttons leave the
 * adapter as EventBus events 1071, 1078 and 1081 that carry a ChartMessageBean. Each mutator
 * changes the shared list and then sends the matching notify call, so changes made to the list
 * elsewhere need their own notify call.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.holder.FromUserMsgQuestionViewHolder;
import com.example.infoxmed_android.adapter.home.chat.sseholder.FromUserMsgViewHolder;
import com.example.infoxmed_android.adapter.home.chat.sseholder.ToUserMsgGeneratingPptViewHolder;
import com.example.infoxmed_android.bean.home.ai.AiReviewWriteOutLineBean;
import com.example.infoxmed_android.util.GlideUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.WSBlankSpotReportResponse;
import com.yf.module_data.home.ai.ChartMessageBean;
import com.yf.module_data.home.ai.more.WSResponseBlankSpotLoadBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.noties.markwon.Markwon;

import org.greenrobot.eventbus.EventBus;

/**
 * The rows of a workflow chat (ChatActivity), one view type per functionType: 0 reply, 1 question,
 * 2 welcome, 3 example prompts, 4 progress steps (or the PPT outline for messageType 48), 7 the PPT,
 * 13 the chosen documents, 15 the blank-spot report. It keeps the caller's list.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A single shared Gson handles every parse and copy in this class and its holders.
     */
    private static final Gson GSON = new Gson();
    /** The text shown for the "@@" marker: the user is to pick documents. */
    private static final String PICK_DOCUMENTS = "请选择文献，我将根据文献为您生成PPT大纲";
    private final Context mContext;
    /**
     * The caller's list itself, not a copy: getChatMessageList hands out the same object.
     */
    private final List<ChartMessageBean> chatMessageList;
    private final OnAiItemClickListener mAiItemListener;
    private final Markwon markDown;

    public ChatAdapter(Context context, List<ChartMessageBean> chatMessageList, OnAiItemClickListener listener) {
        this.mContext = context;
        this.chatMessageList = chatMessageList;
        this.mAiItemListener = listener;
        // One Markwon instance renders every reply row and every report.
        this.markDown = Markwon.create(context);
    }

    public List<ChartMessageBean> getChatMessageList() {
        return chatMessageList;
    }

    /**
     * A bulk add rebinds every row, not just the new ones.
     */
    public void addChatMessageList(List<ChartMessageBean> list) {
        chatMessageList.addAll(list);
        notifyDataSetChanged();
    }

    public void addChatMessageList(ChartMessageBean bean) {
        chatMessageList.add(bean);
        notifyItemInserted(chatMessageList.size() - 1);
    }

    /** Replaces the last row. */
    public void refreshLastItem(ChartMessageBean bean) {
        // Needs at least one row, because on an empty list set(-1) throws.
        chatMessageList.set(chatMessageList.size() - 1, bean);
        notifyItemChanged(chatMessageList.size() - 1);
    }

    public void removeLastTwoItem() {
        // The count is capped at the list size: with 5 rows it removes indices 4 and 3, and with 1
        // row it removes only that one.
        int count = Math.min(2, chatMessageList.size());
        for (int i = 0; i < count; i++) {
            chatMessageList.remove(chatMessageList.size() - 1);
        }
        // After the removals, the new size equals the first removed index; with 5 rows this is 3,
        // with a count of 2.
        notifyItemRangeRemoved(chatMessageList.size(), count);
    }

    /**
     * Merges a streamed message into the last row: "[stop]" ends the row; text is appended ("@@"
     * asks for documents); a progress step (type 2) ticks its step on the latest progress card of
     * the same messageType (none: dropped); a step list (type 1) replaces the last row.
     */
    public void notifyLastItem(ChartMessageBean bean) {
        // With no rows there is nothing to merge into, so the update is dropped rather than added.
        if (chatMessageList.isEmpty()) {
            return;
        }
        int last = chatMessageList.size() - 1;
        ChartMessageBean lastMessage = chatMessageList.get(last);
        Object content = bean.getContent();
        // Only the flag changes and the text stays. The next chunk then starts fresh, because the
        // append on the text path skips stopped rows.
        if ("[stop]".equals(content)) {
            lastMessage.setStop(true);
        } else if (bean.getFunctionType() == 4) {
            WSResponseBlankSpotLoadBean progress = progressOf(content);
            // A type 2 message updates steps; any other type is treated as a full step list.
            if (progress.getType() == 2) {
                int card = last;
                // Searches back for the nearest progress card of the same messageType, so reply
                // rows in between don't hide it. For rows [card with messageType 10, reply, reply]
                // and an update for 10, card ends at 0.
                while (card >= 0 && !(chatMessageList.get(card).getFunctionType() == 4 && chatMessageList.get(card).getMessageType() == bean.getMessageType())) {
                    card--;
                }
                // Without a matching card nothing is changed or notified.
                if (card < 0) {
                    return;
                }
                last = card;
                lastMessage = chatMessageList.get(card);
                // progressOf returns the stored object when it is already a bean, so the loops
                // below edit the card in place; map or JSON content is parsed into a new bean
                // instead.
                WSResponseBlankSpotLoadBean steps = progressOf(lastMessage.getContent());
                // For example, for card steps 1 to 4 and a done step with id 3, steps 1, 2 and 3
                // become completed and only step 3 takes the new subheading.
                for (WSResponseBlankSpotLoadBean.ProgressBean done : progress.getProgress()) {
                    for (WSResponseBlankSpotLoadBean.ProgressBean step : steps.getProgress()) {
                        // steps run in order: a poll that sees only the latest one has passed the rest
                        if (step.getId() <= done.getId()) {
                            step.setCompleted(true);
                        }
                        if (step.getId() == done.getId()) {
                            step.setSubheading(done.getSubheading());
                        }
                    }
                }
                // Storing the bean back means a card whose content was a map or a JSON string
                // keeps the typed bean, and later updates edit it directly.
                lastMessage.setContent(steps);
            } else {
                // The new list is stored as a bean, not as raw content, so that later type 2
                // updates can tick its steps in place.
                bean.setContent(progress);
                if (bean.getWorkFlowBottomHint() == null) {
                    // A null bottom hint becomes "", which ProgressHolder treats as empty and
                    // hides.
                    bean.setWorkFlowBottomHint("");
                }
                chatMessageList.set(last, bean);
            }
        } else if (content instanceof String && lastMessage.getFunctionType() == bean.getFunctionType()) {
            // Chunks append to the previous text unless that row is stopped or its content isn't a
            // string. For example, "Hel" then "lo" gives "Hello", but after [stop] the chunk "New"
            // starts the text over.
            String text = lastMessage.getContent() instanceof String && !lastMessage.isStop() ? lastMessage.getContent() + (String) content : (String) content;
            // The whole accumulated text must be exactly "@@", so only a first chunk carrying just
            // the marker turns into the document prompt.
            if ("@@".equals(text)) {
                text = PICK_DOCUMENTS;
                lastMessage.setTypeButton(2);
                // Stopping the row makes a later chunk start new text instead of appending to the
                // prompt.
                lastMessage.setStop(true);
            }
            lastMessage.setContent(text);
            lastMessage.setMessageType(bean.getMessageType());
            lastMessage.setMessageId(bean.getMessageId());
            // A functionId of 0 in the update keeps the row's existing id.
            lastMessage.setFunctionId(bean.getFunctionId() == 0 ? lastMessage.getFunctionId() : bean.getFunctionId());
        } else {
            // Returns early because the add has already sent notifyItemInserted.
            addChatMessageList(bean);
            return;
        }
        // After a card search, last is the card's index, not the final row, so the right row is
        // redrawn.
        notifyItemChanged(last);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the functionType itself, so 0 and any type without a case fall to the
        // default reply holder.
        return chatMessageList.get(position).getFunctionType();
    }

    @Override
    public int getItemCount() {
        return chatMessageList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types 1 and 7 share TextHolder with different layouts, and TextHolder.bind tells them
        // apart by functionType.
        switch (viewType) {
            case 1:
                return new TextHolder(inflater.inflate(R.layout.layout_msgto_list_item, parent, false));
            case 2:
                return new WelcomeHolder(inflater.inflate(R.layout.layout_msgfrom_hint_item, parent, false));
            case 3:
                return new ExamplesHolder(inflater.inflate(R.layout.layout_msgfrom_question_item, parent, false));
            case 4:
                return new ProgressHolder(inflater.inflate(R.layout.layout_msgfrom_work_flow_progress, parent, false));
            case 7:
                return new TextHolder(inflater.inflate(R.layout.layout_msgfrom_ppt_show, parent, false));
            case 13:
                return new ToUserMsgGeneratingPptViewHolder(inflater.inflate(R.layout.layout_msgto_generating_ppt, parent, false));
            case 15:
                return new ReportHolder(inflater.inflate(R.layout.layout_msgfrom_blank_spot_report, parent, false));
            default:
                // Reply rows get the shared Markwon instance to render their Markdown.
                return new FromUserMsgViewHolder(inflater.inflate(R.layout.layout_msgfrom_list_item, parent, false), markDown);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChartMessageBean bean = chatMessageList.get(position);
        if (holder instanceof FromUserMsgViewHolder) {
            // Reply rows also receive the adapter itself.
            FromUserMsgViewHolder.fromMsgUserLayout((FromUserMsgViewHolder) holder, bean, position, this, mContext);
        } else if (holder instanceof ToUserMsgGeneratingPptViewHolder) {
            ToUserMsgGeneratingPptViewHolder.toMsgGeneratingPptLayout((ToUserMsgGeneratingPptViewHolder) holder, bean, position);
        } else if (holder instanceof TextHolder) {
            ((TextHolder) holder).bind(bean);
        } else if (holder instanceof WelcomeHolder) {
            ((WelcomeHolder) holder).bind(bean);
        } else if (holder instanceof ExamplesHolder) {
            ((ExamplesHolder) holder).bind(bean);
        } else if (holder instanceof ProgressHolder) {
            ((ProgressHolder) holder).bind(bean);
        } else if (holder instanceof ReportHolder) {
            ((ReportHolder) holder).bind(bean);
        }
    }

    /** A progress object as it comes: the bean, a parsed map (stream) or its JSON text. */
    static WSResponseBlankSpotLoadBean progressOf(Object content) {
        return parse(content, WSResponseBlankSpotLoadBean.class);
    }

    /**
     * Content that is already of the requested type is returned as the same object, so any edits
     * change the row. A String is parsed as JSON text, and anything else, such as a Gson map, is
     * turned into a tree and read back as the type.
     */
    private static <T> T parse(Object content, Class<T> type) {
        if (type.isInstance(content)) {
            return type.cast(content);
        }
        JsonElement json = content instanceof String ? JsonParser.parseString((String) content) : GSON.toJsonTree(content);
        return GSON.fromJson(json, type);
    }

    /** The question bubble (1), and the PPT row (7) whose content is the PPT's JSON {title, url}. */
    static class TextHolder extends RecyclerView.ViewHolder {
        private final TextView mTvContent;

        TextHolder(View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.tv_content);
        }

        void bind(ChartMessageBean bean) {
            String text = bean.getContent() == null ? "" : String.valueOf(bean.getContent());
            if (bean.getFunctionType() == 7) {
                try {
                    // Content that isn't JSON, isn't an object or has no title throws and is
                    // caught below. For example, {"title":"Lungs","url":"..."} is shown as
                    // "已为您生成PPT：Lungs".
                    text = "已为您生成PPT：" + JsonParser.parseString(text).getAsJsonObject().get("title").getAsString();
                } catch (RuntimeException e) {
                    // not the PPT's JSON: shown as it is
                }
            }
            mTvContent.setText(text);
        }
    }

    /** The welcome card (2): the part before "$" introduces, the part after leads to the examples. */
    static class WelcomeHolder extends RecyclerView.ViewHolder {
        private final ImageView mIvHead;
        private final TextView mTvTitle;
        private final TextView mTvContent;
        private final TextView mTvCopyWriting;

        WelcomeHolder(View itemView) {
            super(itemView);
            mIvHead = itemView.findViewById(R.id.iv_head);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mTvCopyWriting = itemView.findViewById(R.id.tv_copy_writing);
        }

        void bind(ChartMessageBean bean) {
            GlideUtils.loadCircleImage(itemView.getContext(), bean.getHeadUrl(), mIvHead);
            mTvTitle.setText(bean.getTitle());
            // "$" is a regex anchor, so it has to be escaped. "Hi$Try these" splits into two
            // parts, while "Hi" and "Hi$" both give one part, which hides the second line.
            String[] parts = String.valueOf(bean.getContent()).split("\\$");
            mTvContent.setText(parts[0]);
            mTvCopyWriting.setText(parts.length > 1 ? parts[1] : "");
            mTvCopyWriting.setVisibility(parts.length > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /** The example prompts (3): the raw getPromptExamples answer; a tap asks it, "换一换" reloads. */
    class ExamplesHolder extends RecyclerView.ViewHolder {
        private final LinearLayout mLlQuestion;

        ExamplesHolder(View itemView) {
            super(itemView);
            mLlQuestion = itemView.findViewById(R.id.ll_question);
        }

        void bind(ChartMessageBean bean) {
            // The holder is reused, so the old prompts are cleared first; otherwise each bind
            // would add more.
            mLlQuestion.removeAllViews();
            for (String question : FromUserMsgQuestionViewHolder.examples(bean.getContent())) {
                addItem(question, v -> mAiItemListener.onItemQuestionClick(question));
            }
            // The reload entry always comes last, after the examples.
            addItem("换一换", v -> mAiItemListener.onTemplateRefresh());
        }

        private void addItem(String text, View.OnClickListener listener) {
            // Inflating with attachToRoot false and then calling addView makes each item take
            // mLlQuestion's layout params.
            TextView item = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_msgfrom_question, mLlQuestion, false);
            item.setText(text);
            item.setOnClickListener(listener);
            mLlQuestion.addView(item);
        }
    }

    /**
     * Functiontype 4: the progress card (steps through BlankSpotLoadContentAdapter), or for
     * messageType 48 the PPT outline with its actions: "重新生成" (1071, the topic again), "生成PPT"
     * (1078, this outline) and "编辑" then "保存并生成" (1081, the edited outline).
     */
    class ProgressHolder extends RecyclerView.ViewHolder {
        private final ImageView mImageHead;
        private final TextView mTvTitle;
        private final TextView mTvTopHint;
        private final RecyclerView mRecyclerView;
        private final TextView mTvBottomHint;
        private final EditText mEtOutline;
        private final LinearLayout mLlActions;
        private final TextView mTvRegenerate;
        private final TextView mTvEdit;
        private final TextView mTvGenerate;

        ProgressHolder(View itemView) {
            super(itemView);
            mImageHead = itemView.findViewById(R.id.imageHead);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvTopHint = itemView.findViewById(R.id.tv_top_hint);
            mRecyclerView = itemView.findViewById(R.id.recyclerView);
            mTvBottomHint = itemView.findViewById(R.id.tv_bottom_hint);
            mEtOutline = itemView.findViewById(R.id.et_outline);
            mLlActions = itemView.findViewById(R.id.ll_actions);
            mTvRegenerate = itemView.findViewById(R.id.tv_regenerate);
            mTvEdit = itemView.findViewById(R.id.tv_edit);
            mTvGenerate = itemView.findViewById(R.id.tv_generate);
            // The layout manager is set once, here; each bind only swaps in a new step adapter.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }

        void bind(ChartMessageBean bean) {
            GlideUtils.loadCircleImage(itemView.getContext(), bean.getHeadUrl(), mImageHead);
            mTvTitle.setText(bean.getTitle());
            boolean outline = bean.getMessageType() == 48;
            mRecyclerView.setVisibility(outline ? View.GONE : View.VISIBLE);
            mEtOutline.setVisibility(outline ? View.VISIBLE : View.GONE);
            // The action row appears only for an outline whose bean allows editing and generating.
            mLlActions.setVisibility(outline && bean.isShowEditAndGenerate() ? View.VISIBLE : View.GONE);
            mTvTopHint.setText(outline ? "已为您生成PPT大纲" : bean.getWorkFlowTopHint());
            // The hint view is hidden when its text is empty, and the same applies to the bottom
            // hint below.
            mTvTopHint.setVisibility(StringUtils.isEmpty(mTvTopHint.getText()) ? View.GONE : View.VISIBLE);
            mTvBottomHint.setText(outline ? "" : bean.getWorkFlowBottomHint());
            mTvBottomHint.setVisibility(StringUtils.isEmpty(mTvBottomHint.getText()) ? View.GONE : View.VISIBLE);
            if (outline) {
                bindOutline(bean);
            } else if (bean.getContent() != null) {
                // The step list is copied into a new ArrayList for the step adapter, while the
                // step beans themselves stay shared with the row.
                mRecyclerView.setAdapter(new BlankSpotLoadContentAdapter(new ArrayList<>(progressOf(bean.getContent()).getProgress()), bean));
            }
        }

        private void bindOutline(ChartMessageBean bean) {
            AiReviewWriteOutLineBean outline = parse(bean.getContent(), AiReviewWriteOutLineBean.class);
            // The title goes on the first line and each section on its own line, which is the
            // layout the save step splits back apart.
            StringBuilder text = new StringBuilder(outline.getTitle() == null ? "" : outline.getTitle());
            if (outline.getSections() != null) {
                for (String section : outline.getSections()) {
                    text.append('\n').append(section);
                }
            }
            mEtOutline.setText(text);
            // Every bind resets the row to read-only with the "编辑" label, so a rebound or recycled
            // row leaves edit mode.
            mEtOutline.setEnabled(false);
            mTvEdit.setText("编辑");
            // Posts the latest functionType 13 row, searching from the end; if there is no such
            // row, the tap does nothing.
            mTvRegenerate.setOnClickListener(v -> {
                for (int i = chatMessageList.size() - 1; i >= 0; i--) {
                    if (chatMessageList.get(i).getFunctionType() == 13) {
                        post(1071, chatMessageList.get(i));
                        return;
                    }
                }
            });
            mTvGenerate.setOnClickListener(v -> post(1078, bean));
            mTvEdit.setOnClickListener(v -> {
                // The first tap only unlocks the text and relabels the button, and the second tap
                // saves.
                if (!mEtOutline.isEnabled()) {
                    mEtOutline.setEnabled(true);
                    mTvEdit.setText("保存并生成");
                    return;
                }
                // Copied into an ArrayList because the list from Arrays.asList is fixed-size and
                // remove(0) would throw. For example, "T\nA\nB" gives the title T and the sections
                // [A, B].
                List<String> lines = new ArrayList<>(Arrays.asList(mEtOutline.getText().toString().split("\n")));
                AiReviewWriteOutLineBean edited = new AiReviewWriteOutLineBean();
                edited.setTitle(lines.remove(0));
                edited.setSections(lines);
                // A JSON round trip makes a separate copy, so the event carries the edited outline
                // while the row shown keeps its own content.
                ChartMessageBean message = GSON.fromJson(GSON.toJson(bean), ChartMessageBean.class);
                message.setContent(edited);
                post(1081, message);
            });
        }

        private void post(int id, ChartMessageBean bean) {
            EventMessageBean eventMessageBean = new EventMessageBean(id);
            eventMessageBean.setObject(bean);
            EventBus.getDefault().post(eventMessageBean);
        }
    }

    /** The blank-spot report (15): its topic and the report (Markdown). */
    class ReportHolder extends RecyclerView.ViewHolder {
        private final TextView mTvTitle;
        private final TextView mTvContent;

        ReportHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
        }

        void bind(ChartMessageBean bean) {
            // parse accepts a bean, a map or a JSON string here as well.
            WSBlankSpotReportResponse report = parse(bean.getContent(), WSBlankSpotReportResponse.class);
            mTvTitle.setText("空白点挖掘报告：" + report.getTopic());
            // A null report body renders as empty Markdown.
            markDown.setMarkdown(mTvContent, report.getContent() == null ? "" : report.getContent());
        }
    }
}
