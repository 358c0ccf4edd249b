/*
 * Shows a chat screen for one AI workflow conversation type: it lists messages, sends new
 * questions and keeps the input bar above the soft keyboard. initView reads the conversation state
 * once from AIChatManager into fields, binds the views and installs the keyboard and scroll
 * listeners. initData then builds the adapter over the manager's starting messages and asks the
 * server for prompt examples. The first response that has to append an example also triggers
 * history restore and any question passed in the launching intent. Each send adds a question row
 * and an empty reply row, then locks sending until onPauseListener unlocks it.
 */
package com.example.infoxmed_android.activity.home.chat;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.OnAiItemClickListener;
import com.example.infoxmed_android.adapter.home.chat.RecyclerviewChatAdapter;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.manager.chat.AIChatManager;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.example.infoxmed_android.util.DotUtile;
import com.example.infoxmed_android.weight.ItemDecorationPowerful;
import com.example.infoxmed_android.weight.edittext.CustomChatEditTextBottomView;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.AiChartMessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 实现流程图的详情页
 */
public class AiChatWorkFlowActivity extends BaseActivity implements View.OnClickListener, CustomChatEditTextBottomView.onChatBottomListener, OnAiItemClickListener {
    /**
     * Reused as the request body; getInstructionExample clears it before filling it, so keys from
     * an earlier request never leak into a later one.
     */
    private HashMap<String, Object> map = new HashMap<>();
    private TextView mTitleText, mTitleRight;
    private List<AiChartMessageBean> chatMessageList;
    private AIChatManager mAiChatManager;
    private boolean isShowKeyboard;  //是否需要弹开键盘
    private ImageView mTitleLeftIco;
    private RecyclerviewChatAdapter mRecyclerviewChatAdapter;
    private RecyclerView mRecyclerviewChat;
    private NestedScrollView mNestedScrollView;
    private CustomChatEditTextBottomView mCustomChatBottomView;
    /**
     * Sent as functionId in the example request. It also picks the analytics key in
     * reportUserActionEvent and decides whether the review-writing view is toggled with the
     * keyboard (type 2143).
     */
    private int mCurrentConversationType;  //当前会话type
    /**
     * Conversation types that skip history restore: handleHistoryChat runs only when the current
     * type is not in this list.
     */
    private List<Integer> mListType = new ArrayList<>();
    /**
     * Taken from the messageId of the second restored history item.
     */
    private String mSessionId;
    /**
     * Read once from the manager in initView and passed to getChatDetailBySessionId to fetch
     * earlier messages.
     */
    private String mSId;
    private boolean isCanSend = true;  //是否可以继续发送
    private RelativeLayout mTitleBar;

    @Override
    public int intiLayout() {
        return R.layout.activity_ai_chat_work_flow;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(EventMessageBean eventMessageBean) {

    }

    @Override
    public void initView() {
        // Paired with unregister in onDestroy; without it the bus would keep a reference to the
        // finished activity.
        EventBus.getDefault().register(this);
        mAiChatManager = new AIChatManager(this);
        // These manager values are cached here, and every later method reads the cached copies
        // rather than asking the manager again.
        isShowKeyboard = mAiChatManager.getShowKeyboard();
        mCurrentConversationType = mAiChatManager.getCurrentConversationType();
        mSId = mAiChatManager.getSid();
        mTitleLeftIco = findViewById(R.id.title_leftIco);
        mTitleText = findViewById(R.id.title_text);
        mTitleRight = findViewById(R.id.title_right);
        mTitleBar = findViewById(R.id.title_bar);
        mCustomChatBottomView = findViewById(R.id.customAiEditTextView);
        mRecyclerviewChat = findViewById(R.id.recyclerviewChat);
        mNestedScrollView = findViewById(R.id.nestedScrollView);
        mTitleLeftIco.setOnClickListener(this);

        mCustomChatBottomView.setSendContentListener(this);
        // The content root's visible frame shrinks when the soft keyboard opens, and that is how
        // the keyboard is detected below.
        final View rootView = findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = ScreenUtils.getAppScreenHeight();
                // Example: app screen height 2400 px and visible frame bottom 1500 give a keyboard
                // height of 900. With the keyboard closed, the bottom equals the screen height and
                // the result is 0.
                int keyboardHeight = screenHeight - r.bottom;
                // A gap of 100 px or less counts as no keyboard, so small differences between
                // screen height and frame bottom don't trigger the shown branch.
                if (keyboardHeight > 100) {  // 键盘显示的阈值
                    int[] location = new int[2];
                    mCustomChatBottomView.getLocationOnScreen(location);
                    int customViewHeight = mCustomChatBottomView.getHeight();
                    int customViewBottom = location[1] + customViewHeight;  // 自定义View的底部Y坐标
                    int keyboardTop = r.bottom;
                    // The translation is negative. Example: view bottom 2300 and keyboard top 1500
                    // give a translationY of -800, which lifts the bar 800 px so it sits on the
                    // keyboard.
                    if (customViewBottom > keyboardTop) {
                        // 键盘遮挡了自定义View，调整位置
                        mCustomChatBottomView.setTranslationY(keyboardTop - customViewBottom);
                    }
                    // Posted so the padding and scroll run after the current layout pass. The
                    // bottom padding (keyboard plus status bar height) leaves room for the last
                    // messages to scroll above the keyboard.
                    mNestedScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mNestedScrollView.setPadding(0, 0, 0, keyboardHeight + BarUtils.getStatusBarHeight());  // 调整Padding，确保键盘下有足够的空间
                            mNestedScrollView.smoothScrollTo(0, mNestedScrollView.getChildAt(0).getBottom());  // 滚动到底部
                            autoScrolle();
                        }
                    });
                    // Only type 2143 shows the extra review-writing view, and only while the
                    // keyboard is open; the hidden branch turns it off again.
                    if (mCurrentConversationType == 2143) {
                        mCustomChatBottomView.setShowRelativeLayoutReviewWritingView(true);
                    }
                } else {
                    // 键盘隐藏，恢复原位置并重置Padding
                    mNestedScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mCustomChatBottomView.setTranslationY(0);  // 恢复原位置
                            mNestedScrollView.setPadding(0, 0, 0, 0);  // 重置Padding
                            if (mCurrentConversationType == 2143) {
                                mCustomChatBottomView.setShowRelativeLayoutReviewWritingView(false);
                            }
                        }
                    });
                }
            }
        });
        // Each scroll event posts a full adapter refresh. Any exception from it is logged and does
        // not reach the caller.
        mRecyclerviewChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                recyclerView.post(() -> {
                    try {
                        mRecyclerviewChatAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("RecyclerViewUpdate", "刷新适配器错误", e);
                    }
                });
            }
        });
    }

    /**
     * Runs after initView. Order matters here: the adapter and chatMessageList must exist before
     * getInstructionExample, because its callback reads and updates both.
     */
    @Override
    public void initData() {
        //设置主题
        mTitleText.setText(mAiChatManager.getTitle());
        //设置状态栏
        BarUtils.addMarginTopEqualStatusBarHeight(mTitleBar);
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_FFFFFF));
        //设置是否需要弹出键盘
        if (isShowKeyboard) {
            // The keyboard opens at start only when the manager's show-keyboard flag was true in
            // initView.
            showInput(this, mCustomChatBottomView.getEditText());
        }
        //初始化recyclerview
        chatMessageList = mAiChatManager.getHandleConversationType();
        mRecyclerviewChatAdapter = new RecyclerviewChatAdapter(this, chatMessageList, this);
        mRecyclerviewChat.setAdapter(mRecyclerviewChatAdapter);
        // With no item animator, notifyItemChanged redraws the row directly and shows no change
        // animation.
        mRecyclerviewChat.setItemAnimator(null);
        mRecyclerviewChat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerviewChat.addItemDecoration(new ItemDecorationPowerful(1, ContextCompat.getColor(this, R.color.color_00000000), ConvertUtils.dp2px(10)));
        // Scrolling is left to the enclosing NestedScrollView, which is the view the keyboard
        // handler and autoScrolle scroll to the bottom.
        mRecyclerviewChat.setNestedScrollingEnabled(false);
        getInstructionExample(mCurrentConversationType);
        setDisappearKeyboard(false);  //初始化页面不需要消失键盘
    }


    /**
     * 功能：调用接口获取实例提示
     *
     * @param mCurrentConversationType
     */
    private void getInstructionExample(int mCurrentConversationType) {
        // Request body: 3 examples for the function id of the current conversation type.
        map.clear();
        map.put("pageSize", 3);
        map.put("functionId", mCurrentConversationType);
        OkHttpUtils.build().postAsync(Urls.BASEURL + "infoxmed20/getPromptExamples", map).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String result) {
                // An empty or null response changes nothing, and onError does nothing, so a failed
                // request also leaves the list and the follow-up steps untouched.
                if (!StringUtils.isEmpty(result)) {
                    // Example: with 2 or more rows, row 1's content becomes the response and only
                    // that row is refreshed. With 0 or 1 row, a new example message is appended
                    // and the first-load steps below run. History restore, the intent question and
                    // the button load happen only in this second branch.
                    if (chatMessageList.size() == 2 || chatMessageList.size() > 2) {
                        chatMessageList.get(1).setContent(result);
                        mRecyclerviewChatAdapter.notifyItemChanged(1);
                    } else {
                        AiChartMessageBean exampleMessage = new AiChartMessageBean();
                        // The example row uses functionType 3 and isNew 1 and carries the current
                        // type as its function id.
                        exampleMessage.setFunctionType(3);
                        exampleMessage.setIsNew(1);
                        exampleMessage.setFunctionId(mCurrentConversationType);
                        exampleMessage.setContent(result);
                        mRecyclerviewChatAdapter.addChatMessageList(exampleMessage);
                        if (!mListType.contains(mCurrentConversationType)) {
                            handleHistoryChat();
                        }
                        // A question passed under the "chatContent" extra is sent as though the
                        // user had typed it, going through the same send path and lock.
                        if (!StringUtils.isEmpty(getIntent().getStringExtra("chatContent"))) {
                            processingMessages(getIntent().getStringExtra("chatContent"));
                        }
                        getDefaultListOrFunctionButton();
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * 功能：获取功能按钮
     */
    private void getDefaultListOrFunctionButton() {

    }


    /**
     * 功能：处理发送信息数据
     *
     * @param conversationContent
     */
    private void processingMessages(String conversationContent) {
        // Analytics is reported before the lock check, so a send rejected by the lock is still
        // counted.
        reportUserActionEvent();
        // 未结束上一个会话
        if (!isCanSend) {
            return;
        }
        // 添加聊天条目
        AiChartMessageBean questionMessage = mAiChatManager.getSendMessageData(1, mCurrentConversationType, null, null, conversationContent, mAiChatManager.getIsNew(), null);
        mRecyclerviewChatAdapter.addChatMessageList(questionMessage);
        AiChartMessageBean replyMessage = mAiChatManager.getSendMessageData(0, mCurrentConversationType, mAiChatManager.getTitle(), AIChatManager.getHeadUrl(mCurrentConversationType), "", mAiChatManager.getIsNew(), null);
        mRecyclerviewChatAdapter.addChatMessageList(replyMessage);
        // Blocks further sends until the stop button sets isCanSend back to true. The send button
        // turns into that stop button to match.
        isCanSend = false;
        // Scrolls to the bottom after the next layout, so the new rows are measured first. It then
        // updates the input field and switches the button state.
        autoScrolle();
        mCustomChatBottomView.setEditTextContent();
        mCustomChatBottomView.setCanSendStatus(false);
    }

    /**
     * 功能：处理历史会话
     */
    private void handleHistoryChat() {
        // Restored messages are appended after the rows already present, which include the example
        // row.
        mAiChatManager.getChatDetailBySessionId(mSId, new AIChatManager.Callback() {
            @Override
            public void onResult(List<AiChartMessageBean> list) {
                // The session id is read from the second item, so a shorter list is not restored
                // (as in ChatActivity).
                if (list == null || list.size() < 2) {
                    return;
                }
                // Index 1 is safe here because the size check above guarantees at least two items.
                mSessionId = list.get(1).getMessageId();
                mAiChatManager.setOldIsNew();
                mRecyclerviewChatAdapter.addChatMessageList(list);
                mCustomChatBottomView.setFocusable();   // 使输入框获得焦点
            }
        });
    }


    @Override
    protected boolean isUseFullScreenMode() {
        // Full-screen mode is why initData adds a top margin equal to the status bar height to the
        // title bar.
        return true;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_leftIco) {
            finish();
        }
    }


    /**
     * 功能 不同会话的统计分析
     */
    private void reportUserActionEvent() {
        // Events are reported only while the manager's isNew value is 1. Any other value reports
        // nothing.
        if (mAiChatManager.getIsNew() != 1) {
            return;
        }
        // Each listed conversation type maps to one fixed event key. Types not listed fall through
        // the switch and report nothing.
        switch (mCurrentConversationType) {
            case 111:
                DotUtile.addUserUA(this, "AI$011$002");
                break;
            case 112:
                DotUtile.addUserUA(this, "AI$011$004");
                break;
            case 116:
                DotUtile.addUserUA(this, "AI$011$005");
                break;
            case 211:
                DotUtile.addUserUA(this, "AI$012$003");
                break;
            case 212:
                DotUtile.addUserUA(this, "AI$012$005");
                break;
            case 215:
                DotUtile.addUserUA(this, "AI$012$006");
                break;
            case 216:
                DotUtile.addUserUA(this, "AI$012$007");
                break;
            case 2131:
                DotUtile.addUserUA(this, "AI$012$002");
                break;
            case 2143:
                DotUtile.addUserUA(this, "AI$012$004");
                break;
            case 311:
                DotUtile.addUserUA(this, "AI$013$002");
                break;
            case 312:
                DotUtile.addUserUA(this, "AI$014$002");
                break;
            case 313:
                DotUtile.addUserUA(this, "AI$013$004");
                break;
            case 314:
                DotUtile.addUserUA(this, "AI$013$005");
                break;
            case 315:
                DotUtile.addUserUA(this, "AI$015$002");
                break;
            case 316:
                DotUtile.addUserUA(this, "AI$015$003");
                break;
            case 317:
                DotUtile.addUserUA(this, "AI$013$006");
                break;
            case 411:
                DotUtile.addUserUA(this, "AI$007$002");
                break;
            case 412:
                DotUtile.addUserUA(this, "AI$007$006");
                break;
            case 413:
                DotUtile.addUserUA(this, "AI$007$008");
                break;
            case 414:
                DotUtile.addUserUA(this, "AI$007$005");
                break;
            case 415:
                DotUtile.addUserUA(this, "AI$007$003");
                break;
            case 416:
                DotUtile.addUserUA(this, "AI$007$007");
                break;
            case 417:
                DotUtile.addUserUA(this, "AI$007$004");
                break;
            case 511:
                DotUtile.addUserUA(this, "AI$008$003");
                break;
            case 512:
                DotUtile.addUserUA(this, "AI$008$004");
                break;
            case 513:
                DotUtile.addUserUA(this, "AI$008$005");
                break;
            case 514:
                DotUtile.addUserUA(this, "AI$008$006");
                break;
            case 612:
                DotUtile.addUserUA(this, "AI$009$005");
                break;
            case 614:
                DotUtile.addUserUA(this, "AI$009$008");
                break;
            case 615:
                DotUtile.addUserUA(this, "AI$009$009");
                break;
            case 616:
                DotUtile.addUserUA(this, "AI$009$007");
                break;
            case 811:
                DotUtile.addUserUA(this, "AI$017$002");
                break;
            case 815:
                DotUtile.addUserUA(this, "AI$017$004");
                break;
            case 841:
                DotUtile.addUserUA(this, "AI$020$003");
                break;
            case 842:
                DotUtile.addUserUA(this, "AI$020$004");
                break;
            case 831:
                DotUtile.addUserUA(this, "AI$019$002");
                break;
            case 832:
                DotUtile.addUserUA(this, "AI$019$003");
                break;
            case 833:
                DotUtile.addUserUA(this, "AI$019$004");
                break;
            case 834:
                DotUtile.addUserUA(this, "AI$019$005");
                break;
            case 835:
                DotUtile.addUserUA(this, "AI$019$006");
                break;
            case 5538134:
                DotUtile.addUserUA(this, "AI$017$003");
                break;
        }
    }


    /**
     * The send button and suggested-question taps (onItemQuestionClick) share processingMessages,
     * so both are subject to the same lock and analytics.
     */
    @Override
    public void onSendListener(String text) {
        processingMessages(text);
    }

    @Override
    public void onSelectPictureListener() {

    }

    @Override
    public void onSelectPhotosListener() {

    }

    @Override
    public void onSelectFileListener() {

    }

    @Override
    public void onDeleteAttachmentsListenerListener() {

    }

    @Override
    public void onBottomFunctionListener(int itemType) {

    }

    @Override
    public void onItemQuestionClick(String content) {
        processingMessages(content);
    }

    @Override
    public void onIsTalking() {

    }

    @Override
    public void onDeepThinking(boolean isNeedToSend) {

    }

    @Override
    public void onCancelTalking() {

    }

    @Override
    public void onCallPhoneListener() {

    }

    @Override
    public void onPauseListener() {
        // Stop ends the pending question, so the next one can be sent.
        isCanSend = true;
        // Switches the bottom bar back to send mode, matching the unlock set just above.
        mCustomChatBottomView.setCanSendStatus(true);
    }

    @Override
    public void onTemplateRefresh() {

    }

    @Override
    public void onPracticeSiteClick() {

    }

    @Override
    public void onStartPracticingClick() {

    }

    @Override
    public void onItemPPTClick(String type, String templateName) {

    }

    /**
     * 功能：自动滑动到最底部
     */
    private void autoScrolle() {
        // A one-time listener: it waits for the next layout so the new rows have a height, then
        // scrolls to the bottom of the scroll view's first child. It removes itself so each call
        // scrolls only once.
        mNestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mNestedScrollView.smoothScrollTo(0, mNestedScrollView.getChildAt(0).getBottom());
                mNestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial touch-down is checked. When isShouldHideKeyboard approves the focused
        // view and event, the keyboard is hidden, and the event is always passed on to normal
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
