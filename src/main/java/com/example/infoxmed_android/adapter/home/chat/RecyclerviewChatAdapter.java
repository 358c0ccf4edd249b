/*
 * Renders an AI chat conversation as a RecyclerView list, choosing a row layout and a binder from
 * each message's functionType. Callers append user and AI messages, then stream the AI reply into
 * the last row through notifyLastItem. That method joins text chunks and turns footnote markers
 * into links. Once a "[stop]" chunk arrives, it acts on end-of-reply markers by posting EventBus
 * events or opening a parameter popup. refreshLastItem instead replaces the last message outright
 * and merges step statuses into thinkingDataMap, a map it shares with the evidence-steps row
 * holder at bind time.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.college.viewholder.CollegeShortVideoViewHolder;
import com.example.infoxmed_android.adapter.college.viewholder.ZTViewHolder;
import com.example.infoxmed_android.adapter.home.chat.holder.EvidenceThoughtProcessesViewHolder;
import com.example.infoxmed_android.adapter.home.chat.holder.FromUserMsgHintViewHolder;
import com.example.infoxmed_android.adapter.home.chat.holder.FromUserMsgLiteratureViewHolder;
import com.example.infoxmed_android.adapter.home.chat.holder.FromUserMsgPptShowViewHolder;
import com.example.infoxmed_android.adapter.home.chat.holder.FromUserMsgQuestionViewHolder;
import com.example.infoxmed_android.adapter.home.chat.holder.FromUserMsgStatisticsDayViewHolder;
import com.example.infoxmed_android.adapter.home.chat.holder.FromUserMsgViewHolder;
import com.example.infoxmed_android.adapter.home.chat.holder.FromUserMsgeBlankSpotLoadingViewHolder;
import com.example.infoxmed_android.adapter.home.chat.holder.FromUserMsgeXaminationViewHolder;
import com.example.infoxmed_android.adapter.home.chat.holder.ToUserMsgViewHolder;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsThinkingBean;
import com.example.infoxmed_android.manager.chat.AIChatManager;
import com.example.infoxmed_android.util.CustomLinkSpan;
import com.example.infoxmed_android.weight.view.ReviewWritingParameterPopupWindow;
import com.lxj.xpopup.XPopup;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.AiChartMessageBean;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.glide.GlideImagesPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.commonmark.node.Link;
import org.greenrobot.eventbus.EventBus;

public class RecyclerviewChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = "RecyclerviewChatAdapter";

    /**
     * 消息列表
     */
    private List<AiChartMessageBean> chatMessageList; // 消息数据,用来动态添加
    private final Context mContext;   // 上下文

    // 添加一个变量用于存储WSResponseEvidenceAgentsThinkingBean数据的Map
    private final Map<String, List<WSResponseEvidenceAgentsThinkingBean>> thinkingDataMap = new HashMap<>();


    /**
     * Assigned by each onCreateViewHolder call and returned from it; the holder parameter of
     * onBindViewHolder shadows this field.
     */
    RecyclerView.ViewHolder holder = null;

    /**
     * Built once in the constructor and handed to every FromUserMsgViewHolder created in
     * onCreateViewHolder, so all AI text rows render markdown the same way.
     */
    private final Markwon markDown;

    /**
     * The list is kept by reference, not copied, so changes made through this adapter and by the
     * caller affect the same list. The listener is forwarded to the question and literature row
     * holders.
     */
    public RecyclerviewChatAdapter(Context context, List<AiChartMessageBean> chatMessageList, OnAiItemClickListener mAiItemListener) {
        this.mContext = context;                  // 上下文
        this.mAiItemListener = mAiItemListener;   // AI消息列表 点击事件
        this.chatMessageList = chatMessageList; // 消息数据,用来动态添加
        this.markDown = Markwon.builder(context).usePlugin(GlideImagesPlugin.create(context)).usePlugin(GlideImagesPlugin.create(Glide.with(context)))
                .usePlugin(GlideImagesPlugin.create(new GlideImagesPlugin.GlideStore() {
                    @Override
                    public void cancel(@NonNull Target<?> target) {
                        // Called when Markwon drops an image load, so the pending Glide request
                        // for that target is cleared with the adapter's context.
                        Glide.with(mContext).clear(target);
                    }

                    @NonNull
                    @Override
                    public RequestBuilder<Drawable> load(@NonNull AsyncDrawable drawable) {
                        // Loads the image from the destination written in the markdown image
                        // syntax.
                        return Glide.with(mContext).load(drawable.getDestination());
                    }
                })) // 自定义 ImagesPlugin
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
                        // Every markdown link becomes a CustomLinkSpan carrying the link
                        // destination and the two colors below, including the footnote links
                        // produced in notifyLastItem.
                        builder.setFactory(Link.class, (configuration, props) -> {
                            String destination = CoreProps.LINK_DESTINATION.require(props);
                            return new CustomLinkSpan(destination, Color.parseColor("#4B639F"), Color.parseColor("#FFFFFF"), false);  // 自定义超链接
                        });
                    }
                })
                .build();
    }

    public List<AiChartMessageBean> getChatMessageList() {
        return chatMessageList;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setChatMessageList(List<AiChartMessageBean> chatMessageList) {
        this.chatMessageList = chatMessageList;
        notifyDataSetChanged();
    }

    /**
     * Appends all given messages, then redraws the whole list rather than announcing a range
     * insert.
     */
    public void addChatMessageList(List<AiChartMessageBean> chatMessageList) {
        this.chatMessageList.addAll(chatMessageList);
        notifyDataSetChanged();
    }

    /**
     * 添加新的 RecyclerView 的数据
     * @param chartMessageBean
     */
    public void addChatMessageList(AiChartMessageBean chartMessageBean) {
        // The size before adding is the new item's index: with 4 messages the new one lands at
        // index 4, and only that row is inserted.
        int start = chatMessageList.size();
        chatMessageList.add(chartMessageBean);
        // 使用 notifyItemInserted 更新 RecyclerView
        notifyItemInserted(start);
    }

    /**
     * 删除最后一条消息
     */
    public void removeLastItem() {
        int lastIndex = chatMessageList.size() - 1;
        // On an empty list this does nothing.
        if (lastIndex >= 0) {
            chatMessageList.remove(lastIndex); // 移除最后一条消息
            notifyItemRemoved(lastIndex); // 通知 RecyclerView 更新
        }
    }

    /**
     * 清除所有消息
     */
    public void clearAllMessages() {
        chatMessageList.clear(); // 移除所有消息
        notifyDataSetChanged(); // 通知 RecyclerView 更新
    }

    /**
     * 获取最后一条消息
     */
    public AiChartMessageBean getLastMessage() {
        if (chatMessageList != null && !chatMessageList.isEmpty()) {
            return chatMessageList.get(chatMessageList.size() - 1); // 返回最后一条消息
        }
        return null; // 如果列表为空，返回 null
    }

    /**
     *  刷新 RecyclerView 的数据
     * @param message 消息数据
     */
    public void refreshLastItem(AiChartMessageBean message) {
        // index is the list size, so the last row is index - 1; with 5 messages, row 4 is
        // replaced.
        int index = chatMessageList.size();    // 获取当前消息列表的长度
        // 先从bean 中的Content 集合存储得当前所有节点的状态
        if (message.getMessageType() == 49) {
            // For type 49 the content is a list of thinking steps. Their statuses are copied,
            // matched by id, onto the steps already stored for the same messageId. For example,
            // stored [a:running, b:waiting] and incoming [a:done] leave [a:done, b:waiting].
            // Incoming ids that are not stored are ignored, and nothing is merged when the map has
            // no entry for the id.
            List<WSResponseEvidenceAgentsThinkingBean> contentList = (List<WSResponseEvidenceAgentsThinkingBean>) message.getContent();
            String messageId = message.getMessageId();
            List<WSResponseEvidenceAgentsThinkingBean> gatheredContentList = thinkingDataMap.get(messageId);
            if (gatheredContentList != null) {
                Map<String, String> statusMap = new HashMap<>();
                for (WSResponseEvidenceAgentsThinkingBean contentItem : contentList) {
                    statusMap.put(contentItem.getId(), contentItem.getStatus());
                }
                for (WSResponseEvidenceAgentsThinkingBean gatheredItem : gatheredContentList) {
                    String newStatus = statusMap.get(gatheredItem.getId());
                    if (newStatus != null) {
                        gatheredItem.setStatus(newStatus);
                    }
                }
            }
        }
        // Replaces the whole message rather than merging into it as notifyLastItem does.
        chatMessageList.set(index - 1, message);  // 设置当前长度为添加的消息
        notifyItemChanged(index - 1);  // 使用 notifyItemChanged 更新 RecyclerView
    }

     /**
      * 刷新 RecyclerView 的数据
     *  @param message 包含新消息的 AiChartMessageBean 对象
     */
    public void notifyLastItem(AiChartMessageBean message) {
        // Streaming updates always target the existing last row; with no rows the chunk is
        // dropped.
        if (chatMessageList.isEmpty()) {
            return;
        }
        AiChartMessageBean lastMessage = chatMessageList.get(chatMessageList.size() - 1); // 获取列表最后一项
        // Type 52 is copied onto the row and other types leave it unchanged, while the id is
        // copied on every chunk.
        if (message.getMessageType() == 52){
            lastMessage.setMessageType(52);
        }
        lastMessage.setMessageId(message.getMessageId());  // 设置id
        // 推理内容
        if (!StringUtils.isEmpty(message.getReasoningContent())) {
            String reasoningContent = lastMessage.getReasoningContent();
            reasoningContent = reasoningContent + message.getReasoningContent();
            lastMessage.setReasoningContent(reasoningContent);
        } else {
            // 内容
            String lastContent = lastMessage.getContent() instanceof String ? (String) lastMessage.getContent() : null;
            String newContent = message.getContent() instanceof String ? (String) message.getContent() : null;

            // 只更新说明
            String reasoningContent = lastMessage.getReasoningContent();
            if (!StringUtils.isEmpty(reasoningContent)) {
                lastMessage.setReasoningContent(reasoningContent);
            }

            // 只更新文案
            if (!"[stop]".equals(newContent)) {
                String finalContent = (StringUtils.isEmpty(lastContent) ? newContent : lastContent + newContent);
                // Footnote markers become markdown links: "see [^3]" becomes "see [$❞](3)", with
                // the $ escaped in the replacement. The whole text is rewritten each time, so a
                // marker split across two chunks is converted once its closing bracket arrives.
                // Converted links no longer contain "[^", so they are not matched again.
                finalContent = finalContent.replaceAll("\\[\\^([^\\n\\]]+)]", "[\\$❞]($1)");
                lastMessage.setContent(finalContent);
                lastMessage.setStop(false);
            } else {
                lastMessage.setStop(true);
            }

            // 结束状态 解析 ppt大纲
            if (lastMessage.isStop() && (lastMessage.getFunctionId() == 116 || lastMessage.getFunctionId() == 5538134)) {
                handlePptTemplate(lastMessage);
            }

            // 结束状态 审稿修改
            lastContent = (String) lastMessage.getContent();
            // Content is re-read before each check because the previous step may have rewritten
            // it. Removing the marker means a repeated stop chunk does not post event 1058 again
            // for this row.
            if (lastMessage.isStop() && lastContent.contains("[document-review]")) {
                lastContent = lastContent.replace("[document-review]", "");
                lastMessage.setContent(lastContent);
                lastMessage.setTypeButton(1);
                EventBus.getDefault().post(new EventMessageBean(null, 1058));

            }

            // 结束状态 全文写作
            lastContent = (String) lastMessage.getContent();
            // Handled like the review marker, with typeButton 1, but no event is posted.
            if (lastMessage.isStop() && lastContent.contains("[full_text_document]")) {
                lastContent = lastContent.replace("[full_text_document]", "");
                lastMessage.setContent(lastContent);
                lastMessage.setTypeButton(1);
            }

            // 【结束状态 审稿和撰写 item单独处理：样式： 显示调用允许传参数的选择器】
            lastContent = (String) lastMessage.getContent();
           // Any "@@" replaces the whole reply with a fixed prompt, sets typeButton 2 and opens
           // the parameter popup in view mode, with drag and Back dismissal both disabled. The new
           // text has no "@@", so a later stop chunk does not open the popup again.
           if (lastMessage.isStop() && lastContent.contains("@@")) {
               lastContent = "正在为您打开参数，明确更多的内容。AI将为您撰写~";
               lastMessage.setContent(lastContent);
               lastMessage.setTypeButton(2);
               //显示弹窗
               ReviewWritingParameterPopupWindow partPopupWindow = (ReviewWritingParameterPopupWindow) new XPopup.Builder(mContext)
                       .isViewMode(true)        // 以View方式显示弹窗
                       .enableDrag(false)       // 禁止拖动
                       .dismissOnBackPressed(false) // 返回键不关闭弹窗
                       .asCustom(new ReviewWritingParameterPopupWindow(mContext))
                       .show();
               // 内部调用监听
               partPopupWindow.setDetermineParametersListener(new ReviewWritingParameterPopupWindow.onDetermineParametersListener() {
                   @Override
                   public void onGetParametersListener(List<Integer> mReviewWritingSelectionLiteratureList, List<LiteratureBean.DataBean> dataBeanListSelec, String mEtString, String apaString) {
                       // The index is read when the user confirms, not when the popup opened, so
                       // it points at whatever row is last at that moment. It travels in event
                       // 1057 with the typed text, the selected literature ids and items, and the
                       // APA string.
                       int index = getItemCount() - 1;
                       EventMessageBean eventMessageBean = new EventMessageBean(mEtString, 1057);
                       eventMessageBean.setMessages(index);
                       eventMessageBean.setObject(mReviewWritingSelectionLiteratureList);
                       eventMessageBean.setObject2(dataBeanListSelec);
                       eventMessageBean.setObject3(apaString);
                       EventBus.getDefault().post(eventMessageBean);
                   }
               });
           }
        }
        // Runs on both the reasoning and the content path, redrawing the last row after every
        // chunk.
        notifyItemChanged(chatMessageList.size() - 1); // 通知 RecyclerView 更新
    }

    /**
     * 解析ppt大纲模板内容
     * @param lastMessage
     */
    private void handlePptTemplate(AiChartMessageBean lastMessage) {
        // Posts the full text, marker included, as event 1029 only when it contains
        // "[ppt-outline]". It then always stores what AIChatManager.removePptOutline returns.
        String content = (String) lastMessage.getContent();
        if (content.contains("[ppt-outline]")) {
            EventBus.getDefault().post(new EventMessageBean(content, 1029));
        }
        content = AIChatManager.removePptOutline(content);
        lastMessage.setContent(content);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the functionType from getItemViewType. Each case must pair with the
        // onBindViewHolder case that casts to the same holder class, or the cast there throws
        // ClassCastException.
        switch (viewType) {
            case 0: // Ai 消息
                holder = new FromUserMsgViewHolder( // 返回布局
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgfrom_list_item, parent, false), markDown);
                break;
            case 1: // 发送给Ai 消息
                holder = new ToUserMsgViewHolder(  // 返回布局
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgto_list_item, parent, false));
                break;
            case 2: // Ai 消息  AI小提示
                holder = new FromUserMsgHintViewHolder(  // 返回布局
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgfrom_hint_item, parent, false));
                break;
            case 3:  // 相关问题
                holder = new FromUserMsgQuestionViewHolder( // 返回布局
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgfrom_question_item, parent, false), mAiItemListener);
                break;
            case 4:  // Ai 相关 谷歌文献项
            case 5:  // Ai 相关 PLos文献项
            case 8:  // Ai 相关 谷歌内容总结项
                // Three types share one layout and one holder class.
                holder = new FromUserMsgLiteratureViewHolder( // 返回布局
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgfrom_literaturec_item, parent, false), mAiItemListener);
                break;
            case 6:  // Ai 回复 证据&思考过程运行步骤
                holder = new EvidenceThoughtProcessesViewHolder(  // 返回布局
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgfrom_evidence_thought_processes, parent, false));
                holder.setIsRecyclable(false);  // 防止复用时出现嵌套问题
                break;
            case 9:  // PPT文件展示
                holder = new FromUserMsgPptShowViewHolder( // 返回布局
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgfrom_ppt_show, parent, false));
                break;
            case 10: // 指标趋势图
                holder = new FromUserMsgStatisticsDayViewHolder( // 返回布局
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgfrom_statistics_day, parent, false));
                break;
            case 11: //上传图片
                holder = new FromUserMsgeXaminationViewHolder( // 返回布局
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgfrom_examination, parent, false));
                break;
            case 12: //图片加载中...
                holder = new FromUserMsgeBlankSpotLoadingViewHolder( // 返回布局
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgfrom_blank_spot_loading, parent, false));
                break;
            case 13: //考试新增 纠错
                holder = new CollegeShortVideoViewHolder( // 返回布局
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgfrom_review_writing, parent, false));
                break;
            case 14: //重开上线入口
                holder = new ZTViewHolder( // 返回布局
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgfrom_zt, parent, false));
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AiChartMessageBean aiChartMessageBean = chatMessageList.get(position); // 获取指定消息数据
        switch (getItemViewType(position)) {
            case 0: // Ai 消息
                // Row 0, or a row whose predecessor's content is not a String, gets "" as the
                // previous text. For example, position 3 after a row whose content is "hi" gets
                // "hi".
                if (chatMessageList.size()>1 && position > 0 && chatMessageList.get(position-1).getContent() instanceof String){
                    // 绑定AI消息, 传递上一条内容
                    FromUserMsgViewHolder.fromMsgUserLayout((FromUserMsgViewHolder) holder, aiChartMessageBean, (String) chatMessageList.get(position-1).getContent(), position,this);
                }else {
                    // 绑定AI消息, 传递上一条内容 ""
                    FromUserMsgViewHolder.fromMsgUserLayout((FromUserMsgViewHolder) holder, aiChartMessageBean, "", position,this);
                }
                break;
            case 1: // 发送给Ai 消息
                ToUserMsgViewHolder.toMsgUserLayout((ToUserMsgViewHolder) holder, aiChartMessageBean, position); // 绑定发送给Ai 消息
                break;
            case 2: // Ai 消息 AI小提示
                FromUserMsgHintViewHolder.fromMsgUserHintLayout((FromUserMsgHintViewHolder) holder, aiChartMessageBean, position); // 绑定AI小提示 消息
                break;
            case 3: // 相关问题
                ((FromUserMsgQuestionViewHolder) holder).bind(aiChartMessageBean, position); // 绑定相关问题 消息
                break;
            case 4:  // Ai 文章相关 谷歌文献
            case 5:  // Ai 文章相关 PLos文献
            case 8:  // Ai 文章相关 谷歌 内容总结
                FromUserMsgLiteratureViewHolder.fromMsgUserLiteratureLayout((FromUserMsgLiteratureViewHolder) holder, aiChartMessageBean, position, this); // 绑定文献项
                break;
            case 6:  // Ai 回复 证据&思考过程运行步骤
                ((EvidenceThoughtProcessesViewHolder) holder).bind(aiChartMessageBean, thinkingDataMap);
                break;
            case 9:   // PPT文件展示
                FromUserMsgPptShowViewHolder.fromMsgUserPptShowLayout((FromUserMsgPptShowViewHolder) holder, aiChartMessageBean, position); // 绑定PPT文件 消息
                break;
            case 10:   // 指标趋势图
                FromUserMsgStatisticsDayViewHolder.fromMsgUserStatisticsDayLayout((FromUserMsgStatisticsDayViewHolder) holder, aiChartMessageBean, position);
                break;
            case 11:   // 上传图片
                FromUserMsgeXaminationViewHolder.fromMsgUserExaminationLayout((FromUserMsgeXaminationViewHolder) holder, aiChartMessageBean, position);
                break;
            case 12:   // 上传图片加载中
                FromUserMsgeBlankSpotLoadingViewHolder.fromMsgBlankSpotLoadingLayout((FromUserMsgeBlankSpotLoadingViewHolder) holder, aiChartMessageBean, position);
                break;
            case 13:   //考试新增 纠错
                CollegeShortVideoViewHolder.fromMsgBlankSpotLoadingLayout((CollegeShortVideoViewHolder) holder, aiChartMessageBean, position);
                break;
            case 14:   //考试入口
                ZTViewHolder.fromMsgZTLayout((ZTViewHolder) holder, aiChartMessageBean, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {   // 获取类型
        // functionType doubles as the view type, so its values must be among the cases handled
        // above.
        return chatMessageList.get(position).getFunctionType();
    }


    @Override
    public int getItemCount() {    // 获取条数
        // Returns 0 when no list has been set.
        return chatMessageList != null ? chatMessageList.size() : 0;
    }

    // AI消息列表, 点击事件接口对象
    private OnAiItemClickListener mAiItemListener;

}
