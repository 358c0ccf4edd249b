/*
 * Runs one chat screen: typed or tapped questions go out through a shared SSE client, and the
 * replies appear as rows in a RecyclerView. initView binds the views and registers with EventBus.
 * initData builds the ChatDataManager state and the adapter, then asks for prompt examples. The
 * first examples response adds the template row, may auto-send an intent question, and then loads
 * the stored history. Outgoing requests and incoming stream results mostly pass through the update
 * subscriber, keyed by event id, which appends rows or replaces the last one. isCanSend and the
 * bottom view's send status lock input while a reply is pending. mSessionId and mLinkId come from
 * responses and are used to cancel.
 */
package com.example.infoxmed_android.activity.home.chat;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.App;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.DocumentPPTActivity;
import com.example.infoxmed_android.adapter.home.chat.ChatAdapter;
import com.example.infoxmed_android.adapter.home.chat.OnAiItemClickListener;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.example.infoxmed_android.bean.home.ai.WorkFlowTaskBean;
import com.example.infoxmed_android.callback.NetworkCallback;
import com.example.infoxmed_android.manager.AppThreadManager;
import com.example.infoxmed_android.manager.chat.ChatDataManager;
import com.example.infoxmed_android.manager.chat.GlobalTimerManager;
import com.example.infoxmed_android.manager.chat.NewChatActivityManager;
import com.example.infoxmed_android.net.OkHttpUtil;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.example.infoxmed_android.net.sse.ChatSSEClient;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.weight.ItemDecorationPowerful;
import com.example.infoxmed_android.weight.edittext.CustomChatEditTextBottomView;
import com.example.infoxmed_android.weight.popupwindow.ParameterPPTPopupWindow;
import com.example.infoxmed_android.weight.view.FloatDotView;
import com.lxj.xpopup.XPopup;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.ChartMessageBean;
import com.yf.module_data.home.ai.WSResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.stream.IntStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The bottom input view calls the onChatBottomListener methods, and the adapter calls the
 * OnAiItemClickListener methods, so all user actions from both arrive here.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, CustomChatEditTextBottomView.onChatBottomListener, OnAiItemClickListener {
    public TextView mTvTitleText;
    private RelativeLayout mTitleBar;
    private ImageView mTitleLeftIcon;
    private ImageView ivDocument;
    private NestedScrollView mNestedScrollView;
    private RecyclerView mRecyclerviewChat;
    private CustomChatEditTextBottomView mCustomChatBottomView;
    private ChatAdapter mChatAdapter;
    /**
     * Request body for getInstructionExample. It is cleared at the start of each call, so keys
     * from an earlier request never leak into the next one.
     */
    private HashMap<String, Object> map = new HashMap<>();
    private String mTitleText;
    /**
     * Session of the running conversation. It is set from index 1 of the loaded history or from
     * each stream response, attached to every outgoing message, and set back to null by
     * stopSseReply.
     */
    public String mSessionId;
    /**
     * Id of the current stream link, taken from stream responses or from events 1063 and 1077.
     * stopSseReply uses it to cancel locally and to ask the server to stop.
     */
    private String mLinkId;
    private ChatDataManager mChatDataManager;
    /**
     * Replaced in initData by the manager's list and given to the adapter. The rest of the class
     * reads it by position, at index 1 and at the last index.
     */
    private List<ChartMessageBean> mChatMessageList = new ArrayList<>();
    /**
     * Send gate: false from the moment a request goes out until a finish, timeout, stop or
     * turn-ending message type arrives. Most send paths check it first.
     */
    public boolean isCanSend = true;
    /**
     * Conversation type from ChatDataManager. It decides which stream branches in update apply,
     * with separate handling for 318 and 5538134.
     */
    public int mCurrentConversationType;
    /**
     * Text of the last question passed to sendMessage. It is reused as the question text when
     * stream and refresh rows are built.
     */
    private String sendContent;
    /**
     * Literature chosen in events 1052 or 1074. Later events 1078, 1071 and 1081 build their
     * document maps from it again.
     */
    private List<LiteratureBean.DataBean> documentList = new ArrayList<>();
    private HashMap<String, Object> docList;
    private NewChatActivityManager mAiChatActivityManager;
    private Object attachment;
    private ChatSSEClient mSseClient;
    /**
     * Optional question from the launching intent. It is sent once, right after the template row
     * is first added, if sending is allowed.
     */
    private String chatContent;
    private String workFlowContent;
    /**
     * Session id from ChatDataManager. It is used to load the history and to clear this session's
     * workflow task when the screen pauses.
     */
    private String mSId;

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy. The pair must stay balanced, or events
        // keep reaching a finished activity.
        EventBus.getDefault().register(this);
        mTitleBar = findViewById(R.id.title_bar);
        mTvTitleText = findViewById(R.id.title_text);
        mTitleLeftIcon = findViewById(R.id.title_leftIcon);
        mNestedScrollView = findViewById(R.id.nestedScrollView);
        mRecyclerviewChat = findViewById(R.id.recyclerviewChat);
        mCustomChatBottomView = findViewById(R.id.customAiEditTextView);
        ivDocument = findViewById(R.id.title_right);
        mTitleLeftIcon.setOnClickListener(this);
        ivDocument.setOnClickListener(this);
    }

    /**
     * Order matters here. The manager must exist before the type, sid and list are read. The
     * adapter must be built from that list. getInstructionExample comes after the adapter because
     * its callback writes through mChatAdapter.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initData() {
        BarUtils.addMarginTopEqualStatusBarHeight(mTitleBar);
        BarUtils.addMarginTopEqualStatusBarHeight(mTitleBar);
        mChatDataManager = new ChatDataManager(this);
        mCurrentConversationType = mChatDataManager.getCurrentConversationType();
        // Conversation type 318 hides the document button in the title bar, so onClick never opens
        // DocumentPPTActivity for it.
        if (mCurrentConversationType == 318){
            ivDocument.setVisibility(View.GONE);
        }
        chatContent = getIntent().getStringExtra("chatContent");
        mSId = mChatDataManager.getSid();
        // This list becomes the adapter's data below. The positional reads elsewhere in this class
        // refer to it.
        mChatMessageList = mChatDataManager.getHandleConversationType();
        // The manager gets the bottom view and the outer scroll view. autoScroll and the keyboard
        // listener work on them, not on the RecyclerView.
        mAiChatActivityManager = new NewChatActivityManager(this, mCustomChatBottomView, mNestedScrollView);
        mAiChatActivityManager.autoScroll();
        mAiChatActivityManager.initKeyboardListener();
        mCustomChatBottomView.setSendContentListener(this);
        // The item animator is set to null a few lines later, so change animations are off either
        // way.
        Objects.requireNonNull(mRecyclerviewChat.getItemAnimator()).setChangeDuration(0);
        mChatAdapter = new ChatAdapter(this, mChatMessageList,this);
        mRecyclerviewChat.setAdapter(mChatAdapter);
        mRecyclerviewChat.setItemAnimator(null);
        mRecyclerviewChat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerviewChat.addItemDecoration(new ItemDecorationPowerful(1, ContextCompat.getColor(this, R.color.color_00000000), ConvertUtils.dp2px(15)));
        // Nested scrolling is turned off, so the outer NestedScrollView does the scrolling, and
        // that view is the one autoScroll moves.
        mRecyclerviewChat.setNestedScrollingEnabled(false);
        mTitleText = mChatDataManager.getTitleForFunctionId(mCurrentConversationType);
        mTvTitleText.setText(mTitleText);
        mSseClient = ChatSSEClient.getInstance();
        // Load the prompt examples shown at the top of the chat
        getInstructionExample(mCurrentConversationType);
        // Each scroll callback posts a full adapter refresh to the next frame. Any exception from
        // that refresh is logged and swallowed, so scrolling goes on.
        mRecyclerviewChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                recyclerView.post(() -> {
                    try {
                        mChatAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("RecyclerViewUpdate", "\u5237\u65b0\u9002\u914d\u5668\u9519\u8bef", e);
                    }
                });
            }
        });
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_video_top;
    }

    /**
     * Full-screen mode puts content under the status bar, which is why initData adds a
     * status-bar-height top margin to the title bar.
     */
    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The left icon closes the screen. The right icon opens the document screen with no
        // extras.
        switch (v.getId()){
            case R.id.title_leftIcon:
                finish();
                break;
            case R.id.title_right:
                IntentUtils.getIntents().Intent(this, DocumentPPTActivity.class,null);
                break;
        }
    }

    @Override
    public void onSendListener(String content) {
        // A send while a reply is pending is dropped with no message to the user. The typed text
        // stays because setEditTextContent is not reached.
        if (isCanSend) {
            sendMessage(content, false);
        }

    }

    @Override
    public void onIsTalking() {

    }

    @Override
    public void onCancelTalking() {

    }

    /**
     * Runs when the bottom view reports a pause. It deletes the stored workflow tasks for both
     * session ids on the database thread, refreshes the floating dot from the tasks left, and then
     * cancels the stream.
     */
    @Override
    public void onPauseListener() {
        if (mSessionId != null) {
            // Copied to a final local because stopSseReply, called at the end of this method, sets
            // mSessionId to null before the background lambda may run.
            final String sessionId = mSessionId;
            AppThreadManager.getInstance().executeDbTask(() -> {
                App.getDatabase().MyDao().deleteWorkFlowTaskById(sessionId);
                return App.getDatabase().MyDao().getAllWorkFlowTask();
            }, new AppThreadManager.DbCallback<List<WorkFlowTaskBean>>() {
                @Override
                public void onComplete(List<WorkFlowTaskBean> result) {
                    // A null or empty list of remaining tasks hides the floating dot. Any other
                    // result updates its count, for example three tasks left shows three.
                    if (result == null || result.isEmpty()){
                        FloatDotView.dismiss();
                    }else {
                        FloatDotView.instance.updateTaskCount(result);
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
        if (mSId != null) {
            // The session timer is stopped before its task row is deleted, so it cannot act on a
            // task that no longer exists.
            if (GlobalTimerManager.getInstance().isTaskRunning(mSId)){
                GlobalTimerManager.getInstance().stopTask(mSId);
            }
            AppThreadManager.getInstance().executeDbTask(() -> {
                App.getDatabase().MyDao().deleteWorkFlowTaskById(mSId);
                return App.getDatabase().MyDao().getAllWorkFlowTask();
            }, new AppThreadManager.DbCallback<List<WorkFlowTaskBean>>() {
                @Override
                public void onComplete(List<WorkFlowTaskBean> result) {
                    if (result == null || result.isEmpty()){
                        FloatDotView.dismiss();
                    }else {
                        FloatDotView.instance.updateTaskCount(result);
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
        // Cancels the stream in every case, even when both session ids are null, and refreshes the
        // last row once the server confirms.
        stopSseReply(true);
    }

    @Override
    public void onItemPPTClick(String attachment, String key) {

    }

    @Override
    public void onStartPracticingClick() {

    }

    @Override
    public void onPracticeSiteClick() {

    }

    @Override
    public void onBottomFunctionListener(int type) {

    }

    @Override
    public void onCallPhoneListener() {

    }

    @Override
    public void onDeleteAttachmentsListenerListener() {

    }

    @Override
    public void onSelectPictureListener() {

    }

    @Override
    public void onSelectFileListener() {

    }

    @Override
    public void onSelectPhotosListener() {

    }

    @Override
    public void onDeepThinking(boolean isSelectDeepThinking) {

    }

    /**
     * Sends with isClickQuestion true, so sendMessage skips its own scroll. The scroll then
     * happens here, so a tapped question is scrolled once, just as a typed one is.
     */
    @Override
    public void onItemQuestionClick(String message) {
        if (isCanSend) {
            sendMessage(message,true);

            mAiChatActivityManager.autoScroll();
        }
    }
    @Override
    public void onTemplateRefresh() {
        // The list already holds at least two rows at this point, so the response only rewrites
        // the template at index 1. The history is not loaded again.
        getInstructionExample(mCurrentConversationType);
    }
    /**
     * Requests three prompt examples for the given function and shows them as the template item.
     */
    private void getInstructionExample(int functionId){
        map.clear();
        map.put("pageSize",3);
        // Function id 5538134 is sent as 813. Every other id is sent unchanged, for example 318
        // stays 318.
        map.put("functionId",functionId==5538134?813:functionId);
        OkHttpUtils.build().postAsync(Urls.BASEURL+"infoxmed20/getPromptExamples",map)
                .setCallback(new OkHttpUtils.OkHttpCallback() {
                    @Override
                    public void onResponse(String result) {
                        if (!StringUtils.isEmpty(result)){
                            // With two or more rows, index 1 is taken to be the template, and only
                            // that row is rewritten and redrawn. With zero or one row, a new
                            // template row of function type 3 is appended, so history loads only
                            // on that first response.
                            if (mChatMessageList.size()==2 || mChatMessageList.size()>2){
                                mChatMessageList.get(1).setContent(result);
                                mChatAdapter.notifyItemChanged(1);
                            }else {
                                ChartMessageBean bean = new ChartMessageBean();
                                bean.setFunctionType(3);
                                bean.setIsNew(1);
                                bean.setContent(result);
                                mChatAdapter.addChatMessageList(bean);
                                // The intent question is sent before handleHistoryChat is called.
                                // An empty extra or a locked gate skips it.
                                if (!StringUtils.isEmpty(chatContent) && isCanSend){
                                    sendMessage(chatContent,false);
                                }
                                handleHistoryChat();
                            }
                        }
                    }

                    // If the request fails or the body is empty, neither the template row nor the
                    // history is added.
                    @Override
                    public void onError(Exception e) {

                    }
                });
    }
    // Refreshes one item while keeping the current scroll position
    public void safeNotifyItemChanged(int position) {
        // The cast holds because initData sets a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager)
                mRecyclerviewChat.getLayoutManager();

        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstVisiblePos);
        // A missing view falls back to offset 0, so the restore aligns that row to the top.
        int topOffset = firstView != null ? firstView.getTop() : 0;

        mChatAdapter.notifyItemChanged(position);

        mRecyclerviewChat.post(() -> {
            layoutManager.scrollToPositionWithOffset(firstVisiblePos, topOffset);
        });
    }
    /**
     * Loads the stored conversation for the current session and restores the send state.
     */
    private void handleHistoryChat() {
        mChatDataManager.getChatDetailBySessionId(mSId, new ChatDataManager.Callback() {
            @Override
            public void onResult(List<ChartMessageBean> result) {
                // Only a result with more than one row is used. Index 1 counts as the first real
                // message: its message id becomes mSessionId and its function id picks the lock
                // rules. A one-row result adds nothing.
                if (result != null && !result.isEmpty()) {
                    if (result.size() > 1) {
                        mSessionId = result.get(1).getMessageId();
                        // Existing rows are marked as not new before the history is appended.
                        mChatDataManager.setOldIsNew();
                        mChatAdapter.addChatMessageList(result);
                        // For 318, a last row of type 42 locks input and type 43 unlocks it. For
                        // 5538134, type 45 locks and type 7 unlocks. Any other last type leaves
                        // the gate as it was.
                        if (result.get(1).getFunctionId() == 318){
                            if (result.get(result.size()-1).getMessageType()==42){
                                isCanSend = false;
                                mCustomChatBottomView.setCanSendStatus(false);
                            }else if (result.get(result.size()-1).getMessageType()==43){
                                isCanSend = true;
                                mCustomChatBottomView.setCanSendStatus(true);
                            }
                        }
                        if (result.get(1).getFunctionId() == 5538134){
                            if (result.get(result.size()-1).getMessageType()==45){
                                isCanSend = false;
                                mCustomChatBottomView.setCanSendStatus(false);
                            }else if (result.get(result.size()-1).getMessageType()==7){
                                isCanSend = true;
                                mCustomChatBottomView.setCanSendStatus(true);
                            }
                        }
                        // A running timer task for mSessionId wins over the type checks above, so
                        // input stays locked even when the last row was 43 or 7.
                        if (result.get(1).getFunctionId() == 318 || result.get(1).getFunctionId() == 5538134){
                            if (GlobalTimerManager.getInstance().isTaskRunning(mSessionId)) {
                                // A workflow task is still running for this session
                                isCanSend = false;
                                mCustomChatBottomView.setCanSendStatus(false);
                            }
                        }
                    }
                }
                // Scrolls even for a null or empty result, so the view settles after the template
                // row is added.
                mAiChatActivityManager.autoScroll();
            }
        });
    }
    /**
     * Cancels the current SSE reply.
     * @param isCancel whether to refresh the last workflow item after the server confirms the stop
     */
    private void stopSseReply(boolean isCancel) {
        // Local cancel, session reset and unlock all happen before the server call, so input
        // reopens at once. Because mSessionId is null from here on, refreshSseReply builds its row
        // with a null session unless a new response sets it first.
        mSseClient.CancelLinks(mLinkId);
        mSessionId = null;
        isCanSend = true;
        mAiChatActivityManager.autoScroll();
        mCustomChatBottomView.setCanSendStatus(true);
        // With a link id, the server is asked to stop. The last item is then refreshed only on
        // success, and only when isCancel is true. Without a link id, the refresh happens at once
        // regardless of isCancel. On a server error, the item is left as it is.
        if(!StringUtils.isEmpty(mLinkId)){
            OkHttpUtil.stopSseReply(mLinkId, new NetworkCallback() {
                @Override
                public void onSuccess(Object data) {
                    LogUtils.d("stopSseReply",data);
                    if (isCancel){
                        refreshSseReply();
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }else {
            refreshSseReply();
        }
    }

    /**
     * Rebuilds the last row only when its type is 42, 44 or 45. It copies the row's type, content
     * and attachment, adds fixed top and bottom hints, and marks it stopped. Types 44 and 45 share
     * the same hints. The list must not be empty, because the last index is read first.
     */
    private void refreshSseReply(){
        if (mChatMessageList.get(mChatMessageList.size() - 1).getMessageType() == 42){
            ChartMessageBean refreshLast = mChatDataManager.getSendMessageData(sendContent,
                    mLinkId, mSessionId,
                    mChatMessageList.get(mChatMessageList.size() - 1).getMessageType(), 4, mCurrentConversationType
                    , mChatMessageList.get(mChatMessageList.size() - 1).getContent(), mChatDataManager.getIsNew(),mChatMessageList.get(mChatMessageList.size() - 1).getAttachment());
            refreshLast.setWorkFlowTopHint("\u62a5\u544a\u751f\u6210\u4e2d");
            refreshLast.setWorkFlowBottomHint("[\u5bf9\u8bdd\u7ec8\u6b62]");
            refreshLast.setStop(true);
            mChatAdapter.refreshLastItem(refreshLast);
        }else if (mChatMessageList.get(mChatMessageList.size() - 1).getMessageType() == 44){
            ChartMessageBean refreshLast = mChatDataManager.getSendMessageData(sendContent,
                    mLinkId, mSessionId,
                    mChatMessageList.get(mChatMessageList.size() - 1).getMessageType(), 4, mCurrentConversationType
                    , mChatMessageList.get(mChatMessageList.size() - 1).getContent(), mChatDataManager.getIsNew(),mChatMessageList.get(mChatMessageList.size() - 1).getAttachment());
            refreshLast.setWorkFlowTopHint("\u6b63\u5728\u601d\u8003\u4e2d");
            refreshLast.setWorkFlowBottomHint("[\u5bf9\u8bdd\u7ec8\u6b62]");
            refreshLast.setStop(true);
            mChatAdapter.refreshLastItem(refreshLast);
        }else if (mChatMessageList.get(mChatMessageList.size() - 1).getMessageType() == 45){
            ChartMessageBean refreshLast = mChatDataManager.getSendMessageData(sendContent,
                    mLinkId, mSessionId,
                    mChatMessageList.get(mChatMessageList.size() - 1).getMessageType(), 4, mCurrentConversationType
                    , mChatMessageList.get(mChatMessageList.size() - 1).getContent(), mChatDataManager.getIsNew(),mChatMessageList.get(mChatMessageList.size() - 1).getAttachment());
            refreshLast.setWorkFlowTopHint("\u6b63\u5728\u601d\u8003\u4e2d");
            refreshLast.setWorkFlowBottomHint("[\u5bf9\u8bdd\u7ec8\u6b62]");
            refreshLast.setStop(true);
            mChatAdapter.refreshLastItem(refreshLast);
        }

    }
    /**
     * Delivered on the main thread, so list and view changes here are safe to make directly. Event
     * ids not listed here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(EventMessageBean messageEvent) {
        switch (messageEvent.getId()) {
            case 1052: // ask for PPT parameters, then send the workflow request
                if (isCanSend) {
                    String content = messageEvent.getMessage();
                    List workFlowTag = (List) messageEvent.getObject();
                    // The popup is in view mode, cannot be dragged, and ignores the back button.
                    // Nothing is sent until its confirm callback runs.
                    ParameterPPTPopupWindow ppw = (ParameterPPTPopupWindow) new XPopup.Builder(this)
                            .isViewMode(true)
                            .enableDrag(false)
                            .dismissOnBackPressed(false)
                            .asCustom(new ParameterPPTPopupWindow(this, workFlowTag))
                            .show();
                    ppw.setDetermineParametersListener(new ParameterPPTPopupWindow.onDetermineParametersListener() {
                        @Override
                        public void onGetParametersListener(List<Integer> mReviewWritingSelectionLiteratureList, List<LiteratureBean.DataBean> dataBeanListSelec, boolean isNeed) {
                            documentList = dataBeanListSelec;
                            docList = mChatDataManager.createDocList(documentList, isNeed, "0");
                            // Message type 5 is used when the review selection is non-empty,
                            // otherwise 1. Example: a selection of [2] gives 5, and null or []
                            // gives 1. After the send, the user row of type 13 and a pending reply
                            // row are added and input is locked.
                            mSseClient.sendMessage(mChatDataManager.getSendMessageData(mSessionId,
                                    mReviewWritingSelectionLiteratureList != null && !mReviewWritingSelectionLiteratureList.isEmpty() ? 5 : 1,
                                    1,
                                    mCurrentConversationType,
                                    content,
                                    mChatDataManager.getIsNew(),
                                    docList,
                                    null));
                            // An empty document selection is passed as null, so the user row shows
                            // no documents.
                            mChatAdapter.addChatMessageList(mChatDataManager.getSendMessageData(13,
                                    mCurrentConversationType,
                                    mChatDataManager.getTitle(),
                                    ChatDataManager.getHeadUrl(mCurrentConversationType),
                                    content, mChatDataManager.getIsNew(),
                                    dataBeanListSelec == null || dataBeanListSelec.isEmpty() ? null : dataBeanListSelec, null, isNeed));
                            mChatAdapter.addChatMessageList(mChatDataManager.getSendMessageData(0, true, mTitleText, ChatDataManager.getHeadUrl(mCurrentConversationType), "",0, null));
                            isCanSend = false;
                            mAiChatActivityManager.autoScroll();
                            mCustomChatBottomView.setCanSendStatus(false);
                        }
                    });
                } else {
                    ToastUtils.showShort("AI\u6b63\u5728\u751f\u6210\u4e2d");
                }
                break;
            // Same steps as 1052 without the popup. object holds the tag list that picks type 5 or
            // 1, object1 the text, object2 the documents, and object3 the need flag. object3 must
            // be a non-null Boolean, because it is unboxed.
            case 1074: // send a workflow request with the selected documents
                if (isCanSend) {
                    List<?> workFlowTag = (List<?>) messageEvent.getObject();
                    workFlowContent = (String) messageEvent.getObject1();
                    boolean isNeed = (Boolean) messageEvent.getObject3();
                    List<LiteratureBean.DataBean> dataBeanList = (List<LiteratureBean.DataBean>) messageEvent.getObject2();
                    documentList = dataBeanList;
                    docList = mChatDataManager.createDocList(dataBeanList, isNeed, "0");
                    mSseClient.sendMessage(mChatDataManager.getSendMessageData(mSessionId, workFlowTag != null && !workFlowTag.isEmpty() ? 5 : 1, 1
                            , mCurrentConversationType, workFlowContent, mChatDataManager.getIsNew(), docList, null));
                    mChatAdapter.addChatMessageList(mChatDataManager.getSendMessageData(13, mCurrentConversationType, mChatDataManager.getTitle(),  ChatDataManager.getHeadUrl(mCurrentConversationType), workFlowContent, mChatDataManager.getIsNew(), dataBeanList == null || dataBeanList.isEmpty() ? null : dataBeanList, null,isNeed));
                    mChatAdapter.addChatMessageList(mChatDataManager.getSendMessageData(0, true, mTitleText, ChatDataManager.getHeadUrl(mCurrentConversationType), "",0, null));
                    isCanSend = false;
                    mAiChatActivityManager.autoScroll();
                    mCustomChatBottomView.setCanSendStatus(false);
                } else {
                    ToastUtils.showShort("AI\u6b63\u5728\u751f\u6210\u4e2d");
                }
                break;
            // Stops the stream and redraws the last row as stopped once the server confirms.
            case 1076: // stop the running reply
                stopSseReply(true);
                break;
            // Unlocks input and rewrites the last row with "[stop]" content, keeping that row's
            // message type.
            case 1060: // reply finished
                isCanSend = true;
                mAiChatActivityManager.autoScroll();
                mCustomChatBottomView.setCanSendStatus(true);
                mChatAdapter.notifyLastItem(mChatDataManager.getSendMessageData(0, mCurrentConversationType, mTitleText, mChatMessageList.get(mChatMessageList.size() - 1).getMessageType(), ChatDataManager.getHeadUrl(mCurrentConversationType), "[stop]", mChatDataManager.getIsNew(), null));
                break;
            // Unlocks input and replaces the last row with a fixed timeout text. Unlike 1060 it
            // does not scroll.
            case 1062: // connection timed out
                isCanSend = true;
                mChatAdapter.notifyLastItem(mChatDataManager.getSendMessageData(mSessionId, 0, mCurrentConversationType, "\u94fe\u63a5\u8d85\u65f6", mChatDataManager.getIsNew(), null, null));
                mCustomChatBottomView.setCanSendStatus(true);
                break;
            case 1059: // response received from the SSE stream
                // The AI tab's stream posts AiChartMessageBean on the same id.
                if (!(messageEvent.getObject() instanceof WSResponseBean)) break;
                WSResponseBean wsResponseBean = (WSResponseBean) messageEvent.getObject();
                // Session, link and type are overwritten by every response before branching, so
                // any stopSseReply below cancels the latest link. onDestroy also reads
                // messageType.
                mSessionId = wsResponseBean.getSessionId();
                mLinkId = wsResponseBean.getLinkId();
                messageType = wsResponseBean.getMessageType();
                // For 5538134, type 7 appends a final stopped row and ends the reply without the
                // server-confirmed refresh, since isCancel is false.
                if (mCurrentConversationType == 5538134 && messageType == 7) {
                    ChartMessageBean sendMessageData = mChatDataManager.getSendMessageData(7, true, "", "", (String) wsResponseBean.getContent(), 0,null);
                    sendMessageData.setStop(true);
                    mChatAdapter.addChatMessageList(sendMessageData);
                    stopSseReply(false);
                } else if(messageType == 8) {
                    String errorContent = (String) wsResponseBean.getContent();
                    if (!StringUtils.isEmpty(errorContent)) {
                        ChartMessageBean sendMessageData = mChatDataManager.getSendMessageData(mSessionId, 0, mCurrentConversationType, errorContent, mChatDataManager.getIsNew(),wsResponseBean.getAttachment(), null);
                        sendMessageData.setMessageType(messageType);
                        mChatAdapter.notifyLastItem(sendMessageData);
                        mAiChatActivityManager.autoScroll();
                    }
                }else {
                    // Type 38 is appended as a separate stopped row, and input stays locked for
                    // the rest of the reply.
                    if (mCurrentConversationType == 5538134 && messageType == 38){
                        ChartMessageBean sendMessageData = mChatDataManager.getSendMessageData(sendContent,
                                mLinkId, mSessionId,
                                messageType, 0,mCurrentConversationType
                                , wsResponseBean.getContent(), mChatDataManager.getIsNew(),wsResponseBean.getAttachment());
                        sendMessageData.setStop(true);
                        mChatAdapter.addChatMessageList(sendMessageData);
                        mAiChatActivityManager.autoScroll();
                    }else if (mCurrentConversationType == 5538134 && messageType == 44){
                        ChartMessageBean sendMessageData = mChatDataManager.getSendMessageData(sendContent,
                                mLinkId, mSessionId,
                                messageType, 4,mCurrentConversationType
                                , wsResponseBean.getContent(), mChatDataManager.getIsNew(),wsResponseBean.getAttachment());
                        mChatAdapter.notifyLastItem(sendMessageData);
                        mAiChatActivityManager.autoScroll();
                        mCustomChatBottomView.setCanSendStatus(false);
                    }else if (mCurrentConversationType == 5538134 && wsResponseBean.getMessageType()==48){
                        // Hide edit/generate on the most recent type-48 item
                        OptionalInt lastIndex = IntStream.range(0, mChatAdapter.getChatMessageList().size())
                                .filter(i -> mChatAdapter.getChatMessageList().get(i).getMessageType() == 48)
                                .reduce((first, second) -> second);

                        if (lastIndex.isPresent()) {
                            int index = lastIndex.getAsInt();
                            mChatAdapter.getChatMessageList().get(index).setShowEditAndGenerate(false);
                            mChatAdapter.notifyItemChanged(index);
                        }
                        ChartMessageBean sendMessageData = mChatDataManager.getSendMessageData(sendContent,
                                mLinkId, mSessionId,
                                messageType, 4,mCurrentConversationType
                                , wsResponseBean.getContent(), mChatDataManager.getIsNew(),wsResponseBean.getAttachment());
                        // After the older row's buttons are hidden, the new type-48 row is
                        // appended and input unlocks, so type 48 ends a turn.
                        mChatAdapter.addChatMessageList(sendMessageData);
                        isCanSend = true;
                        mCustomChatBottomView.setCanSendStatus(true);
                        mAiChatActivityManager.autoScroll();
                    }else if (wsResponseBean.getFunctionId() == 5538134 && messageType == 45 && mCurrentConversationType == 5538134){
                        OptionalInt lastIndex = IntStream.range(0, mChatAdapter.getChatMessageList().size())
                                .filter(i -> mChatAdapter.getChatMessageList().get(i).getMessageType() == 48)
                                .reduce((first, second) -> second);

                        if (lastIndex.isPresent()) {
                            int index = lastIndex.getAsInt();
                            mChatAdapter.getChatMessageList().get(index).setShowEditAndGenerate(false);
                            mChatAdapter.notifyItemChanged(index);
                        }
                        ChartMessageBean sendMessageData = mChatDataManager.getSendMessageData(sendContent,
                                mLinkId, mSessionId,
                                messageType, 4,mCurrentConversationType
                                , wsResponseBean.getContent(), mChatDataManager.getIsNew(),wsResponseBean.getAttachment());
                        mChatAdapter.notifyLastItem(sendMessageData);
                        mAiChatActivityManager.autoScroll();
                        mCustomChatBottomView.setCanSendStatus(false);
                    }else if(mCurrentConversationType == 318 && wsResponseBean.getMessageType()==42){
                        ChartMessageBean sendMessageData = mChatDataManager.getSendMessageData(sendContent,
                                mLinkId, mSessionId,
                                messageType, 4, mCurrentConversationType
                                , wsResponseBean.getContent(), mChatDataManager.getIsNew(),wsResponseBean.getAttachment());
                        mChatAdapter.notifyLastItem(sendMessageData);
                    }else if(mCurrentConversationType == 318 && wsResponseBean.getMessageType()==43){
                        ChartMessageBean sendMessageData = mChatDataManager.getSendMessageData(sendContent,
                                mLinkId, mSessionId,
                                messageType, 15, mCurrentConversationType
                                , wsResponseBean.getContent(), mChatDataManager.getIsNew(),wsResponseBean.getAttachment());
                        mChatAdapter.addChatMessageList(sendMessageData);
                        stopSseReply(false);
                    }
                }
                break;
            case 1077: // a new message pushed from outside the stream
                ChartMessageBean chartMessage = (ChartMessageBean) messageEvent.getObject();
                // Progress types 42 and 45 replace the pending row. Types 43 and 7 are appended and
                // end the reply. Other types are ignored.
                if (chartMessage.getMessageType() == 42 || chartMessage.getMessageType() == 45) {
                    mChatAdapter.notifyLastItem(chartMessage);
                } else if (chartMessage.getMessageType() == 43 || chartMessage.getMessageType() == 7){
                    // An empty link id keeps the earlier one, so stopSseReply still cancels a
                    // known link.
                    if (!TextUtils.isEmpty(chartMessage.getLinkId())){
                        mLinkId = chartMessage.getLinkId();
                    }
                    mChatAdapter.addChatMessageList(chartMessage);
                    stopSseReply(false);
                }
                break;
            case 1078:
                // Needs an object and an unlocked gate. The document map is rebuilt from the
                // earlier selection with flag "1". The content goes out as JSON, and the pending
                // row takes the title from the message.
                if (messageEvent.getObject() != null && isCanSend) {
                    ChartMessageBean msg = (ChartMessageBean) messageEvent.getObject();
                    docList = mChatDataManager.createDocList(documentList, msg.isNeed(), "1");
                    mSseClient.sendMessage(mChatDataManager.getSendMessageData(mSessionId, 1, mCurrentConversationType, GsonUtils.toJson(msg.getContent()), mChatDataManager.getIsNew(), docList, null));
                    mChatAdapter.addChatMessageList(mChatDataManager.getSendMessageData(0, true, msg.getTitle(), ChatDataManager.getHeadUrl(mCurrentConversationType), "", mChatDataManager.getIsNew(), null));
                    isCanSend = false;
                    mCustomChatBottomView.setCanSendStatus(false);
                }
                break;
            case 1063:
                // Records the link id only, so a later stop can cancel it. The list is not
                // changed.
                mLinkId = messageEvent.getMessage();
                break;
            case 1070:
                // Sends the message's own type, text and attachment. The message itself is added
                // as the user row, followed by a pending reply row.
                if (messageEvent.getObject() != null && isCanSend) {
                    ChartMessageBean msg = (ChartMessageBean) messageEvent.getObject();
                    mSseClient.sendMessage(mChatDataManager.getSendMessageData(mSessionId, msg.getMessageType(), 1, mCurrentConversationType, msg.getContent().toString(), mChatDataManager.getIsNew(),msg.getAttachment(), null));
                    mChatAdapter.addChatMessageList(msg);
                    mChatAdapter.addChatMessageList(mChatDataManager.getSendMessageData(0, true, mChatDataManager.getTitle(), ChatDataManager.getHeadUrl(mCurrentConversationType), "",mChatDataManager.getIsNew(), null));
                    isCanSend = false;
                    mCustomChatBottomView.setCanSendStatus(false);
                }
                break;
            case 1071:
                // This id does not check isCanSend. Only function type 13 sends a request, while
                // the rows are replaced and input is locked for every type. It uses a local
                // document map, so docList is not changed.
                if (messageEvent.getObject() != null) {
                    ChartMessageBean msg = (ChartMessageBean) messageEvent.getObject();
                    HashMap<String, Object> keywordDocList = mChatDataManager.createDocList(documentList, msg.isNeed(), "0");
                    if (msg.getFunctionType() == 13){
                        mSseClient.sendMessage(mChatDataManager.getSendMessageData(mSessionId, 13, mCurrentConversationType, msg.getContent().toString(), mChatDataManager.getIsNew(), keywordDocList, null));
                    }
                    // Replace the last question/answer pair with a new pending reply
                    mChatAdapter.removeLastTwoItem();
                    mChatAdapter.addChatMessageList(mChatDataManager.getSendMessageData(0, true, msg.getTitle(), ChatDataManager.getHeadUrl(mCurrentConversationType), "", mChatDataManager.getIsNew(), null));
                    isCanSend = false;
                    mCustomChatBottomView.setCanSendStatus(false);
                    mAiChatActivityManager.autoScroll();
                }
                break;
            case 1081:
                // Sends type 48 with the JSON content and a flag-"1" document map. While locked, a
                // short toast is shown instead.
                if (isCanSend) {
                    ChartMessageBean msg = (ChartMessageBean) messageEvent.getObject();
                    docList = mChatDataManager.createDocList(documentList, msg.isNeed(), "1");
                    String contentJson = GsonUtils.toJson(msg.getContent());
                    mSseClient.sendMessage(mChatDataManager.getSendMessageData(mSessionId, 48, 1, mCurrentConversationType, contentJson, mChatDataManager.getIsNew(),docList, null));
                    mChatAdapter.addChatMessageList(mChatDataManager.getSendMessageData(0, true, msg.getTitle(), ChatDataManager.getHeadUrl(mCurrentConversationType), "", mChatDataManager.getIsNew(), null));
                    isCanSend = false;
                    mCustomChatBottomView.setCanSendStatus(false);
                    mAiChatActivityManager.autoScroll();
                } else {
                    ToastUtils.showShort("\u6b63\u5728\u751f\u6210\u4e2d");
                }
                break;
            case 1061: // deep-thinking message
                // The conversation type is fixed at 5538134 whatever the screen's type is, and
                // object1 goes out as the attachment data. The pending row is added before the
                // send.
                if (isCanSend) {
                    mCustomChatBottomView.setCanSendStatus(false);
                    mChatAdapter.addChatMessageList(mChatDataManager.getSendMessageData(0, true, mTitleText, ChatDataManager.getHeadUrl(mCurrentConversationType), "", 0,null));
                    mSseClient.sendMessage(mChatDataManager.getSendMessageData(mSessionId, 1, 5538134, (String) messageEvent.getObject(), mChatDataManager.getIsNew(), messageEvent.getObject1(), null));
                    mAiChatActivityManager.autoScroll();
                    isCanSend = false;
                } else {
                    ToastUtils.showShort("\u6b63\u5728\u751f\u6210\u4e2d");
                }
                break;
        }
    }
    /**
     * Adds the question and a pending reply to the list and sends the question over SSE.
     * @param content
     * @param isClickQuestion
     */
    private void sendMessage(String content, boolean isClickQuestion) {
        // The gate closes before anything else, so a second tap while this runs is dropped by
        // onSendListener.
        isCanSend = false;
        sendContent = content;
        // The question row comes first, then the empty pending row, which stream responses later
        // replace or follow.
        mChatAdapter.addChatMessageList(mChatDataManager.getSendMessageData(mSessionId, 1, mCurrentConversationType, content, mChatDataManager.getIsNew(), null, null));
        mChatAdapter.addChatMessageList(mChatDataManager.getSendMessageData(0, true, mTitleText, ChatDataManager.getHeadUrl(mCurrentConversationType), "",0, null));
        // A tapped example question skips this scroll, because onItemQuestionClick scrolls after
        // the call.
        if (!isClickQuestion){
            mAiChatActivityManager.autoScroll();
        }
        mCustomChatBottomView.setCanSendStatus(false);
        // The input box is cleared only after a send, never on a dropped one.
        mCustomChatBottomView.setEditTextContent();
        // Builds a new message with the same arguments as the displayed row and hands it to the
        // SSE client.
        mSseClient.sendMessage(mChatDataManager.getSendMessageData(mSessionId, 1, mCurrentConversationType, content, mChatDataManager.getIsNew(), null, null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels without the server refresh only when the conversation is 5538134 and the last
        // stream type was 44. Other states leave the link running.
        if (mCurrentConversationType == 5538134 && messageType == 44) {
            stopSseReply(false);
        }
        // Comes after the stop, so events raised while stopping can still reach this activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type of the latest 1059 response. It is 0 until one arrives, so onDestroy stops nothing
     * before the first response.
     */
    private int messageType;

}
