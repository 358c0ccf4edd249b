/*
 * Runs a chat screen. sendMessage turns typed text and any optional attachments into a request
 * built by AIChatManager, sends it over the shared ChatSSEClient, and shows the user item plus an
 * empty reply item. Reply chunks, stop notices, history loads and resets arrive as EventBus events
 * that update handles on the main thread. The flags isCanSend, isFristSend, isShowStopCanSend and
 * isDeepThinking, together with mSessionId and mLinkId, are the state shared by the input-bar
 * callbacks, the title-bar callbacks and the event handler. Each assistant switch or reset sets
 * the type on the manager, clears the adapter, re-adds the manager's initial messages, nulls the
 * session and link ids and calls setIsNew.
 */
package com.example.infoxmed_android.fragment.ai;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.App;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.my.login.LoginActivity;
import com.example.infoxmed_android.adapter.home.chat.OnAiItemClickListener;
import com.example.infoxmed_android.adapter.home.chat.RecyclerviewChatAdapter;
import com.example.infoxmed_android.base.BasesFragment;
import com.example.infoxmed_android.base.adapter.BaseViewHolder;
import com.example.infoxmed_android.bean.home.ai.HistoryUsageAssistantBean;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsListBean;
import com.example.infoxmed_android.callback.NetworkCallback;
import com.example.infoxmed_android.manager.chat.AIChatManager;
import com.example.infoxmed_android.manager.chat.NewChatActivityManager;
import com.example.infoxmed_android.manager.qiniu.UploadFileHelper;
import com.example.infoxmed_android.net.OkHttpUtil;
import com.example.infoxmed_android.net.sse.ChatSSEClient;
import com.example.infoxmed_android.util.AppExecutors;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.StatusBarUtil;
import com.example.infoxmed_android.util.SystemUtil;
import com.example.infoxmed_android.weight.ItemDecorationPowerful;
import com.example.infoxmed_android.weight.chat.FileSelectorHelper;
import com.example.infoxmed_android.weight.chat.titlebar.AiChatHomeTitleBarView;
import com.example.infoxmed_android.weight.dialog.PermissionsAimDescribeDialog;
import com.example.infoxmed_android.weight.edittext.CustomChatEditTextBottomView;
import com.example.infoxmed_android.weight.popupwindow.AICallPhonePopupWindow;
import com.example.infoxmed_android.weight.popupwindow.CallDurationPopupWindow;
import com.example.infoxmed_android.weight.popupwindow.PagerDrawerPopup;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.mass.wheelview.util.PixelUtil;
import com.yf.module_base.util.sp.SpzUtils;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.AiChartMessageBean;
import com.yf.module_data.home.ai.AiChatSmartBottomFunctionBean;
import com.yf.module_data.home.ai.WSResponseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/* AI chat fragment */
public class AiFragment extends BasesFragment implements CustomChatEditTextBottomView.onChatBottomListener, BaseViewHolder.OnItemClickListener<AiChatSmartBottomFunctionBean>, AiChatHomeTitleBarView.onChatTitleBarListener, OnAiItemClickListener, FileSelectorHelper.OnFileUploadSuccessListener {
    /**
     * Initial title text, applied to the title bar in initViews and replaced on each assistant
     * switch.
     */
    private String title = "\u667a\u80fd\u641c\u7d22";
    private AiChatHomeTitleBarView mAiChatHomeTitleBarView;
    /* Chat message list */
    private RecyclerView mRecyclerviewChat;
    /**
     * Scroll container for the chat; touching it hides the keyboard, and it is also handed to
     * NewChatActivityManager in loadData.
     */
    private  NestedScrollView mNestedScrollView;
    /* Chat input bar */
    private CustomChatEditTextBottomView mCustomChatBottomView;
    /* Current assistant type */
    private static int mCurrentConversationType;
    /* Assistant position -> (conversation type, title) */
    private Map<Integer, Pair<Integer, String>> mPositionToConversationType;
    /* Upload helper for attachments and pictures */
    private UploadFileHelper mUploadFileHelper;
    /**
     * Created in loadData with the input bar, the upload helper and the attachments map; it
     * reports finished uploads back through onFileUploadSuccess.
     */
    private FileSelectorHelper mFileSelectorHelper;
    /* Adapter */
    private RecyclerviewChatAdapter mRecyclerviewChatAdapter;
    /**
     * True until the first send of a conversation. sendMessage then clears the initial messages
     * and sets it false, resets set it back to true, and onTitleBarRightListener uses it to refuse
     * a new conversation when the current one is still unused.
     */
    private boolean isFristSend = true;
    /**
     * Shared client from getInstance; requests go out through it and stopped links are cancelled
     * through it.
     */
    private ChatSSEClient mSseClient;
    private AIChatManager mAiChatManager;
    /**
     * Null for a new conversation; set from the messageId of streamed text chunks or from a
     * history event, and passed into each request and into the history drawer.
     */
    private String mSessionId;
    /**
     * Last reply object taken from a 1059 event that passed the WSResponseBean check; the 1068
     * case reads its functionId to ignore stops for other assistants.
     */
    private AiChartMessageBean chatMessageBean;
    private NewChatActivityManager mAiChatActivityManager;
    /**
     * Set by onDeepThinking. Combined with !isCanSend, it blocks switching assistants, opening the
     * drawer and starting a new conversation.
     */
    private boolean isDeepThinking = false;
    /**
     * False from a send until a final reply chunk, a stop or a reset; sendMessage returns at once
     * while it is false, so only one reply runs at a time.
     */
    private boolean isCanSend = true;
    /**
     * Decides whether a 1068 stop event appends the stop marker to the last item. The pause button
     * sets it true, and resets set it false so that a stop caused by a reset adds no marker; each
     * 1068 event sets it back to true.
     */
    private boolean isShowStopCanSend = true;
    /**
     * Link of the running reply, taken from event 1063 or from each accepted reply chunk;
     * stopSseReply reads it to know which link to stop.
     */
    private String mLinkId;
    /** The link of the reply last stopped: its late chunks are dropped. */
    private String mStoppedLinkId;

    /**
     * Extra request fields: "reasoning" set to 1 while deep thinking is on, plus entries for
     * uploads. onFileUploadSuccess replaces the whole field with the map the helper reports.
     */
    private Map<String, Object> mAttachmentsMap = new HashMap<>();

    /**
     * List given to the adapter at construction; the 1068 case reads its last element, and the
     * history event replaces it with the loaded messages.
     */
    private List<AiChartMessageBean> chatMessageList = new ArrayList<>();

    /**
     * Evidence references gathered from type-50 chunks during one reply; at "[stop]" they are
     * filtered, attached and the field is set back to null.
     */
    private List<WSResponseEvidenceAgentsListBean> mWsResponseEvidenceAgentsListBeanList;
    /* Assistants used within the last month */
    private List<HistoryUsageAssistantBean> historyUsageAssistantBeanList = new ArrayList<>();
    /* Maximum number of assistants shown */
    private static final int MAX_SIZE = 4;
    /**
     * MediaStore entry created just before the camera is launched; it is handed with the camera
     * result to the file helper.
     */
    private Uri mImageUri;

    /**
     * The field is static, so other classes can read the active assistant type without holding
     * this fragment, and the value is shared by every instance.
     */
    public static int getMCurrentConversationType() {
        return mCurrentConversationType;
    }

    /**
     * Finds the views, wires the title-bar and input-bar listeners and the touch handling;
     * loadData depends on the views found here.
     */
    @Override
    public void initViews(View root) {
        // Registration is undone in onDestroyView, so each created view registers exactly once and
        // the handler stops with the view.
        EventBus.getDefault().register(this);
        mAiChatHomeTitleBarView = root.findViewById(R.id.aiChatHomeTitleBarView);
        mRecyclerviewChat = root.findViewById(R.id.recyclerviewChat);
        mNestedScrollView = root.findViewById(R.id.nestedScrollView);
        /* Input bar */
        mCustomChatBottomView = root.findViewById(R.id.customAiEditTextView);
        mAiChatHomeTitleBarView.setChatTitleBarListener(this);
        mCustomChatBottomView.setSendContentListener(this);
        mAiChatHomeTitleBarView.setTitleText(title);
        // Any press or drag on the scroll area hides the soft keyboard.
        mNestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    KeyboardUtils.hideSoftInput(getActivity());
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls.
                return false;
            }
        });

        mRecyclerviewChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Clear the EditText focus when touching outside of it
                    View currentFocus = getActivity().getCurrentFocus();
                    // A null focus fails instanceof, so no focused view means nothing happens.
                    if (currentFocus instanceof EditText) {
                        Rect outRect = new Rect();
                        currentFocus.getGlobalVisibleRect(outRect);
                        // Raw coordinates and the global visible rect are both screen coordinates,
                        // so a touch inside the focused field keeps its focus.
                        if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            currentFocus.clearFocus();
                            KeyboardUtils.hideSoftInput(getActivity());
                        }
                    }
                }
                return false;
            }
        });
        // Every scroll callback posts a full adapter refresh. Posting moves the refresh out of the
        // scroll callback, where RecyclerView rejects adapter changes; any failure is only logged.
        mRecyclerviewChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Refresh the adapter after scrolling
                recyclerView.post(() -> {
                    try {
                        mRecyclerviewChatAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("RecyclerViewUpdate", "\u5237\u65b0\u9002\u914d\u5668\u9519\u8bef", e);
                    }
                });
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_ai;
    }

    /**
     * Pairs with the registration in initViews so events stop reaching a fragment whose views are
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the manager, adapter, helpers and the assistant lookup table, then starts loading the
     * bottom assistant list; listeners set in initViews reach these fields, so it is expected to
     * run before any user input.
     */
    @Override
    public void loadData() {

        BarUtils.addMarginTopEqualStatusBarHeight(mAiChatHomeTitleBarView);
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.color_00FFFFFF);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mSseClient = ChatSSEClient.getInstance();
        mAiChatManager = new AIChatManager(getContext());
        // The manager must know the current type before getHandleConversationType, so the initial
        // messages match the assistant shown.
        mAiChatManager.setCurrentConversationType(mCurrentConversationType);
        mRecyclerviewChatAdapter = new RecyclerviewChatAdapter(getContext(), chatMessageList, this);
        mUploadFileHelper = new UploadFileHelper(getActivity());
        mRecyclerviewChat.setAdapter(mRecyclerviewChatAdapter);
        // Casts the context to Activity, so the fragment must be hosted by an Activity or this
        // throws.
        mAiChatActivityManager = new NewChatActivityManager((Activity) getContext(), mRecyclerviewChat, mRecyclerviewChatAdapter, mCustomChatBottomView, mNestedScrollView);
        mAiChatActivityManager.initKeyboardListener();
        // With no item animator, the frequent last-item updates during streaming redraw without
        // change animations.
        mRecyclerviewChat.setItemAnimator(null);
        mRecyclerviewChat.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setReverseLayout(false);
        linearLayoutManager.setStackFromEnd(false);
        // Transparent vertical divider 19dp high between chat items.
        mRecyclerviewChat.addItemDecoration(new ItemDecorationPowerful(LinearLayoutManager.VERTICAL, ContextCompat.getColor(getContext(),R.color.color_00000000),PixelUtil.dip2px(getContext(),19.0f),true));
        // Scrolling is left to the surrounding NestedScrollView.
        mRecyclerviewChat.setNestedScrollingEnabled(false);
        /* Initial messages for the current assistant */
        mRecyclerviewChatAdapter.addChatMessageList(mAiChatManager.getHandleConversationType());
        mFileSelectorHelper = new FileSelectorHelper(getContext(), mCustomChatBottomView, mUploadFileHelper, mAttachmentsMap);
        mFileSelectorHelper.setUploadSuccess(this);
        // Keys are the positions sent by the title bar and item clicks; each pair's first value
        // equals its key, so position and assistant type coincide. Key 7 exists only in debug
        // builds and key 5 is never added, so those lookups return null and the switch is ignored.
        mPositionToConversationType = new HashMap<>();
        mPositionToConversationType.put(0, new Pair<>(0, getContext().getString(R.string.ai_chart_search_assistant)));
        if (AppUtils.isAppDebug()){
            mPositionToConversationType.put(7, new Pair<>(7, "PPT\u667a\u80fd\u4f532.0"));
        }
        mPositionToConversationType.put(1, new Pair<>(1, getContext().getString(R.string.ai_chart_research_assistant)));
        mPositionToConversationType.put(3, new Pair<>(3, getContext().getString(R.string.ai_chart_library_assistant)));
        mPositionToConversationType.put(2, new Pair<>(2, getContext().getString(R.string.ai_chart_business_assistant)));
        mPositionToConversationType.put(4, new Pair<>(4, getContext().getString(R.string.ai_chart_research_assistant2)));
        mPositionToConversationType.put(6, new Pair<>(6, getContext().getString(R.string.ai_chart_confirming_agent)));
        // Builds the bottom assistant list asynchronously; event 1080 triggers the same rebuild
        // later.
        setChatBottomList();
    }

    /**
     * Target of mFileResultLauncher; all parsing and uploading happens in the helper.
     */
    private void handleFileSelectionResult(ActivityResult result) {
        mFileSelectorHelper.handleFileSelectionResult(result);
    }

    /**
     * Target of mCameraResultLauncher; the helper gets the uri created in onSelectPictureListener,
     * because TakePicture reports only success.
     */
    private void handleCameraResult(Boolean isSuccess) {
        mFileSelectorHelper.handleCameraResult(isSuccess, mImageUri);
    }

    @Override
    public void onBottomFunctionListener(int functionId) {

    }

    /**
     * The click payload is used directly as the lookup key, so only an Integer of a known position
     * switches assistants; anything else finds no pair and returns.
     */
    @Override
    public void onItemClick(BaseViewHolder baseViewHolder, int viewId, AiChatSmartBottomFunctionBean item, Object object) {
        Pair<Integer, String> integerStringPair = mPositionToConversationType.get(object);
        if (integerStringPair == null) {
            return;
        }
        // Picking the assistant already shown does nothing, so its conversation is kept.
        if (mCurrentConversationType == integerStringPair.first) {
            return;
        }
        // Leaving is refused only while a deep-thinking reply is still running.
        if (!isCanSend && isDeepThinking) {
            ToastUtils.showShort("\u601d\u8003\u4e2d\u4e0d\u80fd\u505c\u6b62");
            return;
        }
        mCurrentConversationType = integerStringPair.first;
        mAiChatManager.setCurrentConversationType(mCurrentConversationType);
        // The adapter is cleared and refilled with the new assistant's initial messages before the
        // title changes.
        mRecyclerviewChatAdapter.clearAllMessages();
        mRecyclerviewChatAdapter.addChatMessageList(mAiChatManager.getHandleConversationType());
        mAiChatHomeTitleBarView.setTitleText(integerStringPair.second);
        isFristSend = true;
        mSessionId = null;
        mLinkId = null;
        // Marks the next request as starting a new conversation; sends call setOldIsNew
        // afterwards.
        mAiChatManager.setIsNew();
    }

    @Override
    public void onItemLongClick(BaseViewHolder baseViewHolder, int viewId, AiChatSmartBottomFunctionBean item, Object object) {

    }

    /**
     * Opens the history drawer with the current session id for logged-in users; otherwise it opens
     * the login screen instead.
     */
    @Override
    public void onTitleBarLeftListener() {
        if (!isCanSend && isDeepThinking) {
            ToastUtils.showShort("\u601d\u8003\u4e2d\u4e0d\u80fd\u505c\u6b62");
            return;
        }
        KeyboardUtils.hideSoftInput(getActivity());
        if (SystemUtil.isLogin()) {
            new XPopup.Builder(getContext())
                    .isDestroyOnDismiss(true)
                    .isLightStatusBar(true)
                    .asCustom(new PagerDrawerPopup(getContext(), getActivity(), mSessionId))
                    .show();
        } else {
            IntentUtils.getIntents().Intent(getActivity(), LoginActivity.class, null);
        }

    }

    /**
     * Starts a new conversation; when nothing was sent yet it only shows a toast.
     */
    @Override
    public void onTitleBarRightListener() {
        if (isFristSend) {
            ToastUtils.showShort("\u5f53\u524d\u5df2\u662f\u65b0\u5bf9\u8bdd");
        } else {
            if (!isCanSend && isDeepThinking) {
                ToastUtils.showShort("\u601d\u8003\u4e2d\u4e0d\u80fd\u505c\u6b62");
                return;
            }
            // Stops any running reply before the state is reset.
            stopSseReply();
            // False so the 1068 event caused by this stop appends no stop marker to the cleared
            // list.
            isShowStopCanSend = false;
            isCanSend = true;
            mCustomChatBottomView.setCanSendStatus(true);
            // Both the local list and the adapter are cleared before the initial messages are
            // added again.
            chatMessageList.clear();
            mAiChatManager.setCurrentConversationType(mCurrentConversationType);
            mRecyclerviewChatAdapter.clearAllMessages();
            mRecyclerviewChatAdapter.addChatMessageList(mAiChatManager.getHandleConversationType());
            isFristSend = true;
            mSessionId = null;
            mLinkId = null;
            mAiChatManager.setIsNew();
            mCustomChatBottomView.setFocusable();
        }
    }

    @Override
    public void onItemQuestionClick(String question) {

    }

    @Override
    public void onStartPracticingClick() {

    }

    @Override
    public void onPracticeSiteClick() {

    }

    @Override
    public void onItemPPTClick(String actionCard, String pptJson) {

    }

    /**
     * Switching is refused while any reply is generating; otherwise the input bar is set up for
     * the target position and the conversation resets.
     */
    @Override
    public void onTitleBarSwitchListener(int position) {
        if (!isCanSend) {
            ToastUtils.showShort("\u751f\u6210\u4e2d\u4e0d\u80fd\u5207\u6362");
            return;
        }
        Pair<Integer, String> integerStringPair = mPositionToConversationType.get(position);
        if (integerStringPair == null) {
            return;
        }
        if (mCurrentConversationType == integerStringPair.first) {
            return;
        }
        if (!isCanSend && isDeepThinking) {
            ToastUtils.showShort("\u601d\u8003\u4e2d\u4e0d\u80fd\u505c\u6b62");
            return;
        }
        // Position 2 hides attachments, position 6 hides attachments, deep thinking and the call
        // button and turns deep thinking off; every other position shows all three.
        switch (position) {
            case 2:
                /* Business assistant: no attachments */
                mCustomChatBottomView.setSettingDeepSeek(true);
                mCustomChatBottomView.setShowAttachmentButton(false);
                mCustomChatBottomView.setSettingPhone(true);
                break;
            case 6:
                /* Evidence agent: no deep thinking, attachments or call */
                isDeepThinking = false;
                mCustomChatBottomView.setShowAttachmentButton(false);
                mCustomChatBottomView.setSettingDeepSeek(false);
                mCustomChatBottomView.setSettingPhone(false);
                break;
            default:
                mCustomChatBottomView.setSettingDeepSeek(true);
                mCustomChatBottomView.setShowAttachmentButton(true);
                mCustomChatBottomView.setSettingPhone(true);
                break;
        }
        // State changes only after the input bar is configured, and follows the same reset steps
        // as onItemClick.
        mCurrentConversationType = integerStringPair.first;
        mAiChatManager.setCurrentConversationType(mCurrentConversationType);
        mRecyclerviewChatAdapter.clearAllMessages();
        mRecyclerviewChatAdapter.addChatMessageList(mAiChatManager.getHandleConversationType());
        mAiChatHomeTitleBarView.setTitleText(integerStringPair.second);
        isFristSend = true;
        mSessionId = null;
        mLinkId = null;
        mAiChatManager.setIsNew();
    }

    @Override
    public void onSendListener(String content) {
        sendMessage(content);
    }

    /**
     * Creates a MediaStore image row named "photo_" plus the current milliseconds, then launches
     * the camera to write into that uri.
     */
    @Override
    public void onSelectPictureListener() {

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + TimeUtils.getNowMills());
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        mImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        // The launcher result is handled by handleCameraResult.
        mCameraResultLauncher.launch(mImageUri);
        mCustomChatBottomView.setResetUploadAttachmentButton();
    }

    @Override
    public void onSelectPhotosListener() {
        // Gallery pick: any image type, handled by the shared file launcher.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mFileResultLauncher.launch(intent);
        mCustomChatBottomView.setResetUploadAttachmentButton();
    }

    @Override
    public void onSelectFileListener() {
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/pdf"});
        mFileResultLauncher.launch(chooseFile);
        mCustomChatBottomView.setResetUploadAttachmentButton();
    }

    /**
     * With microphone permission already granted, the call popup opens at once; otherwise an
     * explanation dialog comes first, then the permission request.
     */
    @Override
    public void onCallPhoneListener() {
        if (XXPermissions.isGranted(getActivity(), "android.permission.RECORD_AUDIO")) {
            new XPopup.Builder(getContext())
                    .popupAnimation(PopupAnimation.ScrollAlphaFromRightBottom)
                    .animationDuration(500)
                    .enableDrag(false)
                    .asCustom(new AICallPhonePopupWindow(getContext(), this))
                    .show();

            return;
        }
        // The dialog only explains the permission; the request starts from its listener.
        PermissionsAimDescribeDialog permissionsAimDescribeDialog = new PermissionsAimDescribeDialog(getActivity(), "\u8bbf\u95ee\u624b\u673a\u9ea6\u514b\u98ce", "\u7528\u4e8e\u4e0eAI\u5bf9\u8bdd\u3001\u804a\u5929\u3002");
        permissionsAimDescribeDialog.setListener(new PermissionsAimDescribeDialog.onListener() {
            @Override
            public void OnListener() {
                XXPermissions.with(getContext())
                        .permission("android.permission.RECORD_AUDIO")
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is true only when every requested permission was granted;
                                // here there is just one, and a denial does nothing.
                                if (all) {
                                    // All requested permissions were granted
                                    new XPopup.Builder(getContext())
                                            .popupAnimation(PopupAnimation.ScrollAlphaFromRightBottom)
                                            .animationDuration(500)
                                            .enableDrag(false)
                                            .asCustom(new AICallPhonePopupWindow(getContext(), AiFragment.this))
                                            .show();
                                }
                            }
                        });
            }
        });
        permissionsAimDescribeDialog.show();
    }

    /**
     * User stop: the running link is stopped, the coming 1068 event may append the stop marker,
     * and input unlocks immediately without waiting for the server.
     */
    @Override
    public void onPauseListener() {
        stopSseReply();
        isShowStopCanSend = true;
        isCanSend = true;
        mCustomChatBottomView.setCanSendStatus(true);
    }

    @Override
    public void onDeleteAttachmentsListenerListener() {
        // Clears every entry, including the "reasoning" flag, then resets the deep-thinking
        // button.
        mAttachmentsMap.clear();
        mCustomChatBottomView.setResetDeepSeekButton();
    }

    @Override
    public void onDeepThinking(boolean result) {
        isDeepThinking = result;
        if (isDeepThinking) {
            // The flag makes the map non-empty, so later requests use the attachment overload,
            // except for type 6.
            mAttachmentsMap.put("reasoning", 1);
            mCustomChatBottomView.setFocusable();
        } else {
            mAttachmentsMap.remove("reasoning");
        }
    }

    @Override
    public void onFileUploadSuccess(String filePath, Map<String, Object> attachmentsMap) {
        // The field is replaced by the helper's map, so later sends use it.
        mAttachmentsMap = attachmentsMap;
        mCustomChatBottomView.setUploadSuccess();
    }

    @Override
    public void onCancelTalking() {

    }

    @Override
    public void onIsTalking() {

    }

    @Override
    public void onTemplateRefresh() {

    }

    /**
     * Guard, hide keyboard, clear input, build and send the request, then show the user item and
     * an empty reply item and lock input until a final chunk, stop or reset.
     */
    private void sendMessage(String content) {
        if (!isCanSend) {
            return;
        }
        KeyboardUtils.hideSoftInput(getActivity());
        mCustomChatBottomView.setEditTextContent();
        mCustomChatBottomView.getEditText().clearFocus();
        AiChartMessageBean sendMessageData = null;
        // On the first send the initial messages are removed so only the exchange remains.
        if (isFristSend) {
            mRecyclerviewChatAdapter.clearAllMessages();
            isFristSend = false;
        }
        // With no extras the plain request is built; type 6 also ignores any extras that are
        // present.
        if (mAttachmentsMap == null || mAttachmentsMap.isEmpty()) {
            sendMessageData = mAiChatManager.getSendMessageData(mSessionId, 1, mCurrentConversationType, content, mAiChatManager.getIsNew());
        } else {
            switch (mCurrentConversationType) {
                case 6:
                    sendMessageData = mAiChatManager.getSendMessageData(mSessionId, 1, mCurrentConversationType, content, mAiChatManager.getIsNew());
                    break;
                default:
                    sendMessageData = mAiChatManager.getSendMessageData(mSessionId, 1, mCurrentConversationType, content, mAiChatManager.getIsNew(), mAttachmentsMap);
                    break;
            }
        }

        mSseClient.sendMessage(sendMessageData);
        // The request already holds the isNew value read before this call; the reply item added
        // two lines later reads the updated value.
        mAiChatManager.setOldIsNew();
        mRecyclerviewChatAdapter.addChatMessageList(sendMessageData);
        // Placeholder item for the reply being generated
        mRecyclerviewChatAdapter.addChatMessageList(mAiChatManager.getSendMessageData(0, mCurrentConversationType, "", mAiChatManager.getIsNew()));
        // Locks sending until a final reply chunk, a stop or a reset calls setCanSendStatus(true)
        // again.
        isCanSend = false;
        mCustomChatBottomView.setCanSendStatus(false);
        mCustomChatBottomView.setResetExternalResetAttachment();
        // For types 1 to 4 with extras, the map is cleared one second later unless "reasoning" is
        // present; in that case uploaded entries stay as well.
        switch (mCurrentConversationType) {
            case 1:
            case 2:
            case 3:
            case 4:
                if (mAttachmentsMap != null && !mAttachmentsMap.isEmpty()) {
                    // The lambda reads the field when it runs, so a map set by an upload within
                    // that second is the one checked.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (!mAttachmentsMap.containsKey("reasoning")) {
                            mCustomChatBottomView.setResetDeepSeekButton();
                            mAttachmentsMap.clear();
                        }
                    }, 1000);
                }
                break;
        }
    }

    /**
     * Delivered on the main thread, so every view and adapter change below runs there; the event
     * id picks the action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(EventMessageBean messageEvent) {
        switch (messageEvent.getId()) {
            case 1000:
                /* Login state changed: reset the conversation */
                stopSseReply();
                // False so the stop caused by this reset appends no marker.
                isShowStopCanSend = false;
                mAiChatHomeTitleBarView.setLogin(false);
                mRecyclerviewChatAdapter.clearAllMessages();
                mAiChatManager.setCurrentConversationType(mCurrentConversationType);
                mAiChatHomeTitleBarView.setTitleText(mAiChatManager.getTitle());
                mRecyclerviewChatAdapter.addChatMessageList(mAiChatManager.getHandleConversationType());
                isFristSend = true;
                mSessionId = null;
                mLinkId = null;
                mAiChatManager.setIsNew();
                isCanSend = true;
                mCustomChatBottomView.setCanSendStatus(true);
                break;
            case 1001:
                mAiChatHomeTitleBarView.setLogin(true);
                break;
            case 1068:
                /* Reply stopped: mark the last reply as terminated */
                // A stop for another assistant's reply is ignored completely, including the flag
                // reset below.
                if (chatMessageBean != null && chatMessageBean.getFunctionId() != mCurrentConversationType) {
                    break;
                }
                // The 200ms delay lets the stop settle before the last item is rewritten;
                // chatMessageList must hold at least one item by then.
                if (isShowStopCanSend){
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AiChartMessageBean data = chatMessageList.get(chatMessageList.size() - 1);
                            Object content = data.getContent();
                            // Only String content gets the marker; for example "abc" becomes "abc"
                            // followed by the marker text, and empty content becomes the marker
                            // alone. Other content only unlocks input.
                            if (content instanceof String) {
                                String s = (String) content;
                                if (!StringUtils.isEmpty(s)) {
                                    s = s + "[\u5bf9\u8bdd\u7ec8\u6b62]";
                                } else {
                                    s = "[\u5bf9\u8bdd\u7ec8\u6b62]";
                                }
                                // The rebuilt item is marked stopped and replaces the last adapter
                                // item.
                                AiChartMessageBean sendMessageData = mAiChatManager.getSendMessageData(0, mCurrentConversationType, "", "", s, mAiChatManager.getIsNew(), null);
                                sendMessageData.setStop(true);
                                mRecyclerviewChatAdapter.refreshLastItem(sendMessageData);
                            }
                            isCanSend = true;
                            mCustomChatBottomView.setCanSendStatus(true);
                            mAiChatActivityManager.autoScroll();
                        }
                    }, 200);
                }
                // Runs whether or not the marker was scheduled, so the next stop shows the marker
                // unless a reset sets it false first.
                isShowStopCanSend = true;
                break;
            case 1069:
                /* Send a message handed over by another component */
                if (messageEvent.getObject() == null) {
                    break;
                }
                AiChartMessageBean handedMessage = (AiChartMessageBean) messageEvent.getObject();
                // The handed message's messageId goes where sendMessage passes mSessionId, and its
                // content must be a String.
                AiChartMessageBean request = mAiChatManager.getSendMessageData(handedMessage.getMessageId(), 1, mCurrentConversationType, (String) handedMessage.getContent(), mAiChatManager.getIsNew());
                mSseClient.sendMessage(request);
                mAiChatManager.setOldIsNew();
                // The handed-over exchange is the conversation now, so the next send keeps it.
                isFristSend = false;
                // The handed message itself is shown, not the request built from it, followed by
                // an empty reply item.
                mRecyclerviewChatAdapter.addChatMessageList(handedMessage);
                mRecyclerviewChatAdapter.addChatMessageList(mAiChatManager.getSendMessageData(0, mCurrentConversationType, "", mAiChatManager.getIsNew()));
                isCanSend = false;
                mCustomChatBottomView.setCanSendStatus(false);
                mCustomChatBottomView.setResetExternalResetAttachment();
                break;
            case 1063:
                /* Link id of the running reply */
                mLinkId = messageEvent.getMessage();
                break;
            case 1064:
                /* Open a conversation from history */
                stopSseReply();
                isFristSend = false;
                isShowStopCanSend = false;
                isCanSend = true;
                mCustomChatBottomView.setCanSendStatus(true);
                mSessionId = (String) messageEvent.getObject();
                // The event's messages value carries the assistant type of the stored
                // conversation.
                mCurrentConversationType = messageEvent.getMessages();
                mAiChatManager.setOldIsNew();
                mRecyclerviewChatAdapter.clearAllMessages();
                // The result replaces both the field and the adapter list; no initial messages are
                // added for a loaded conversation.
                mAiChatManager.getChatDetailBySessionId(mSessionId, new AIChatManager.Callback() {
                    @Override
                    public void onResult(List<AiChartMessageBean> messages) {
                        chatMessageList = messages;
                        mRecyclerviewChatAdapter.setChatMessageList(chatMessageList);
                    }
                });
                mCustomChatBottomView.setFocusable();
                mAiChatManager.setCurrentConversationType(mCurrentConversationType);
                // Type 6 gets a fixed title, other types the manager's title; the title bar's
                // selection follows too.
                if (mCurrentConversationType == 6) {
                    mAiChatHomeTitleBarView.setTitleText("\u5faa\u8bc1\u667a\u80fd\u4f53");
                } else {
                    mAiChatHomeTitleBarView.setTitleText(mAiChatManager.getTitle());

                }
                mAiChatHomeTitleBarView.setSelectAgent(mCurrentConversationType);
                break;
            case 1065:
                /* Start a new conversation */
                stopSseReply();
                isShowStopCanSend = false;
                isCanSend = true;
                mCustomChatBottomView.setCanSendStatus(true);
                mRecyclerviewChatAdapter.clearAllMessages();
                mAiChatManager.setCurrentConversationType(mCurrentConversationType);
                mAiChatHomeTitleBarView.setTitleText(mAiChatManager.getTitle());
                mRecyclerviewChatAdapter.addChatMessageList(mAiChatManager.getHandleConversationType());
                isFristSend = true;
                mSessionId = null;
                mLinkId = null;
                mAiChatManager.setIsNew();
                break;
            case 1059:
                /* AI reply */
                if (messageEvent.getObject() instanceof WSResponseBean) {
                    break;
                }
                chatMessageBean = (AiChartMessageBean) messageEvent.getObject();
                // && binds before ||, so null replies and any chunk of the last stopped link are
                // dropped.
                if (chatMessageBean == null || mStoppedLinkId != null && mStoppedLinkId.equals(chatMessageBean.getLinkId())) {
                    break;
                }
                // The link id is taken before the type filters, so skipped chunks and chunks for
                // other assistants still update it.
                mLinkId = chatMessageBean.getLinkId();
                int functionId = chatMessageBean.getFunctionId();
                if (chatMessageBean.getMessageType() == 24){
                    break;
                }
                if (chatMessageBean.getFunctionId() == 117){
                    break;
                }
                // These message types, like type 24 and function 117 above, end handling without
                // any change to the list.
                if (chatMessageBean.getMessageType() == 25
                        || chatMessageBean.getMessageType() == 26
                        || chatMessageBean.getMessageType() == 27
                        || chatMessageBean.getMessageType() == 31
                        || chatMessageBean.getMessageType() == 32
                        || chatMessageBean.getMessageType() == 33){
                    break;
                }
                // Only chunks for the assistant shown change the list; others are ignored beyond
                // the fields set above.
                if (functionId == mCurrentConversationType) {
                    if (chatMessageBean.getMessageType() == 8 || chatMessageBean.getMessageType() == 38 || chatMessageBean.getMessageType() == 47) {
                        /* Streamed text: append to the running reply or start a new one */
                        AiChartMessageBean lastMessage = mRecyclerviewChatAdapter.getLastMessage();
                        // A type-8 last item receives the chunk through notifyLastItem; otherwise
                        // a new type-8 item holding the chunk's text is added.
                        if (lastMessage != null && lastMessage.getMessageType() == 8){
                            mRecyclerviewChatAdapter.notifyLastItem(chatMessageBean);
                        }else {
                            mRecyclerviewChatAdapter.addChatMessageList(mAiChatManager.getSendMessageData(0, mCurrentConversationType, 8, String.valueOf(chatMessageBean.getContent())));
                        }
                        // The reply's messageId becomes the session id sent with the next message.
                        mSessionId = chatMessageBean.getMessageId();
                        // Content of these types is cast to String; "[stop]" ends the stream,
                        // attaches evidence and unlocks input.
                        if (((String) chatMessageBean.getContent()).equals("[stop]")) {
                            if (mWsResponseEvidenceAgentsListBeanList!= null && !mWsResponseEvidenceAgentsListBeanList.isEmpty()){
                                // lastMessage was read before the chunk was applied, so it is the
                                // item that holds the reply text.
                                String content = (String) lastMessage.getContent();
                                List<String> matches = new ArrayList<>();
                                // Collect the link targets of markdown links "[text](id)"
                                Pattern pattern = Pattern.compile("\\[.*?]\\((.*?)\\)");
                                Matcher matcher = pattern.matcher(content);
                                while (matcher.find()) {
                                    matches.add(matcher.group(1));
                                }
                                // A set drops repeated citations and gives quick lookups below.
                                Set<String> uniqueMatches = new HashSet<>(matches);
                                // Keep only the references that are cited in the reply
                                Iterator<WSResponseEvidenceAgentsListBean> outerIterator = mWsResponseEvidenceAgentsListBeanList.iterator();
                                while (outerIterator.hasNext()) {
                                    WSResponseEvidenceAgentsListBean item = outerIterator.next();
                                    List<WSResponseEvidenceAgentsListBean.DataBean> data = item.getData();
                                    List<WSResponseEvidenceAgentsListBean.DataBean> dataItems = new ArrayList<>();
                                    for (WSResponseEvidenceAgentsListBean.DataBean dataItem : data) {
                                        boolean messageIdExists = false;
                                        // A data item is kept when any of its match sentence ids
                                        // is cited in the reply.
                                        for (WSResponseEvidenceAgentsListBean.DataBean.MatchSentencesBean sentence : dataItem.getMatch_sentences()) {
                                            if (uniqueMatches.contains(sentence.getId())) {
                                                messageIdExists = true;
                                                break;
                                            }
                                        }
                                        if (messageIdExists) {
                                            dataItems.add(dataItem);
                                        }
                                    }
                                    // For example, data [A with sentence s1, B with s2] and a
                                    // reply citing only s2 leaves [B]; citing neither removes the
                                    // whole group.
                                    if (dataItems.isEmpty()) {
                                        outerIterator.remove();
                                    }else {
                                        item.setData(dataItems);
                                    }
                                }
                                // The filtered list is both attached to the reply item and shown
                                // as a separate type-50 item; nulling the field lets the next
                                // reply start a new collection.
                                lastMessage.setAttachment(mWsResponseEvidenceAgentsListBeanList);
                                mRecyclerviewChatAdapter.addChatMessageList(mAiChatManager.getSendMessageData(4, mCurrentConversationType, 50, mWsResponseEvidenceAgentsListBeanList));
                                mWsResponseEvidenceAgentsListBeanList =null;
                            }
                            isCanSend = true;
                            mCustomChatBottomView.setCanSendStatus(true);

                        }
                    } else if(chatMessageBean.getMessageType() == 28){
                        // Two exact content strings are handled: the first only refreshes the last
                        // item, the second is rewritten to the first, refreshed and unlocks input;
                        // other contents change nothing.
                        if (chatMessageBean.getContent().equals("\u6210\u529f")){
                            mRecyclerviewChatAdapter.refreshLastItem(chatMessageBean);
                        }else if(chatMessageBean.getContent().equals("\u6570\u636e\u53d1\u9001\u5b8c\u6210")){
                            chatMessageBean.setContent("\u6210\u529f");
                            mRecyclerviewChatAdapter.refreshLastItem(chatMessageBean);
                            isCanSend = true;
                            mCustomChatBottomView.setCanSendStatus(true);
                        }
                    } else if (chatMessageBean.getMessageType() == 49) {
                        // Refreshes the last item but keeps input locked.
                        mRecyclerviewChatAdapter.refreshLastItem(chatMessageBean);
                    } else if (chatMessageBean.getMessageType() == 50) {
                        /* Evidence references, attached once the reply ends */
                        if (mWsResponseEvidenceAgentsListBeanList == null) {
                            // Created on the first evidence chunk of a reply; the content is cast
                            // to a list without a check.
                            mWsResponseEvidenceAgentsListBeanList = new ArrayList<>();
                        }
                        mWsResponseEvidenceAgentsListBeanList.addAll((List<WSResponseEvidenceAgentsListBean>) chatMessageBean.getContent());
                    } else {
                        // Any other type is treated as final: it replaces the last item and
                        // unlocks input.
                        mRecyclerviewChatAdapter.refreshLastItem(chatMessageBean);
                        isCanSend = true;
                        mCustomChatBottomView.setCanSendStatus(true);
                    }
                    // Scrolls after every chunk handled for the assistant shown.
                    mAiChatActivityManager.autoScroll();
                }
                break;
            case 1084:
                /* Switch to the evidence agent */
                if (mCurrentConversationType == 6) {
                    ToastUtils.showShort("\u5df2\u5728\u5f53\u524d\u9875");
                    return;
                }
                if (!isCanSend) {
                    ToastUtils.showShort("\u751f\u6210\u4e2d\u4e0d\u80fd\u5207\u6362");
                    return;
                }
                // Same input-bar setup as position 6 in onTitleBarSwitchListener, then the usual
                // reset with a fixed title.
                isDeepThinking = false;
                mCustomChatBottomView.setShowAttachmentButton(false);
                mCustomChatBottomView.setSettingDeepSeek(false);
                mCustomChatBottomView.setSettingPhone(false);
                mCurrentConversationType = 6;
                mAiChatManager.setCurrentConversationType(mCurrentConversationType);
                mRecyclerviewChatAdapter.clearAllMessages();
                mRecyclerviewChatAdapter.addChatMessageList(mAiChatManager.getHandleConversationType());
                mAiChatHomeTitleBarView.setTitleText("\u5faa\u8bc1\u667a\u80fd\u4f53");
                mAiChatHomeTitleBarView.setSelectAgent(6);
                isFristSend = true;
                mSessionId = null;
                mLinkId = null;
                mAiChatManager.setIsNew();
                break;
            case 1080:
                // Rebuilds the bottom assistant list, for example after usage data changed.
                setChatBottomList();
                break;
            case 1066:
                /* Show the call duration popup */
                int eventMessages = messageEvent.getMessages();
                new XPopup.Builder(getActivity())
                        .hasShadowBg(false)
                        .hasBlurBg(true)
                        .isClickThrough(true)
                        .popupAnimation(PopupAnimation.TranslateAlphaFromTop)
                        .dismissOnTouchOutside(false)
                        .isLightStatusBar(true)
                        .isCenterHorizontal(true)
                        .offsetY(mAiChatHomeTitleBarView.getHeight() + BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(10))
                        .asCustom(new CallDurationPopupWindow(getActivity(), eventMessages))
                        .show();
                break;
        }

    }

    private void stopSseReply() {
        // Nothing is sent while no link id is known, for example before any reply or after a
        // reset. Late chunks of the stopped link are dropped at once; the client link is cancelled
        // once the server call succeeds or fails.
        String linkId = mLinkId;
        if (!StringUtils.isEmpty(linkId)) {
            LogUtils.d("mLinkId===========", linkId);
            // Only one stopped link is remembered; a later stop replaces it.
            mStoppedLinkId = linkId;
            OkHttpUtil.stopSseReply(linkId, new NetworkCallback() {
                @Override
                public void onSuccess(Object data) {
                    mSseClient.CancelLinks(linkId);

                }

                @Override
                public void onError(Exception e) {
                    mSseClient.CancelLinks(linkId);
                }
            });
        }
    }

    /**
     * Must be registered while the fragment is being created.
     */
    private final ActivityResultLauncher<Intent> mFileResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::handleFileSelectionResult);
    /**
     * Must be registered while the fragment is being created.
     */
    private final ActivityResultLauncher<Uri> mCameraResultLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(),
            this::handleCameraResult);

    /**
     * Rebuilds the bottom assistant list for the current user; called from loadData and on event
     * 1080.
     */
    private void setChatBottomList() {
        // Each call fills a new list on the database thread and hands it to the input bar on the
        // main thread once the database work is done, so a list the bar shows is never changed.
        AppExecutors.runOnDbThread(() -> {
            historyUsageAssistantBeanList = new ArrayList<>();
            // Keeps this run's list for the posted lambda even if another run replaces the field
            // in the meantime.
            List<HistoryUsageAssistantBean> recent = historyUsageAssistantBeanList;
            /* Fixed default assistants first, then those used within the last 30 days */
            long monthAgoTimestamp = System.currentTimeMillis() - (30 * 24 * 60 * 60 * 1000L);
            // Loads this user's usage rows with timestamps after the cutoff.
            List<HistoryUsageAssistantBean> historyUsageAssistantBeans = App.getDatabase().MyDao().getByUserIdRecentMonth(SpzUtils.getSafeUserId(), monthAgoTimestamp);
            HistoryUsageAssistantBean literatureSearch = new HistoryUsageAssistantBean();
            HistoryUsageAssistantBean reviewWriting = new HistoryUsageAssistantBean();
            HistoryUsageAssistantBean conferencePpt = new HistoryUsageAssistantBean();
            HistoryUsageAssistantBean blankSpotMining = new HistoryUsageAssistantBean();
            literatureSearch.setFunctionId(111);
            reviewWriting.setFunctionId(2143);
            conferencePpt.setFunctionId(5538134);
            blankSpotMining.setFunctionId(318);
            // Each insert puts its bean at the front, so the four defaults end in the order 318,
            // 5538134, 2143, 111.
            insertHistoryUsageBean(literatureSearch);
            insertHistoryUsageBean(reviewWriting);
            insertHistoryUsageBean(conferencePpt);
            insertHistoryUsageBean(blankSpotMining);
            // Reversing then front-inserting keeps the query order: rows [a, b] become [a, b, 318,
            // 5538134] after trimming to four, so recent use pushes the defaults out.
            Collections.reverse(historyUsageAssistantBeans);
            insertHistoryUsageBeans(historyUsageAssistantBeans);
            new Handler(Looper.getMainLooper()).post(() -> {
                // The view is only touched on the main thread.
                mCustomChatBottomView.setChatBottom(recent);
            });
        });
    }

    // Inserts the bean at the front, removing an existing one with the same functionId, and keeps at most MAX_SIZE items
    public void insertHistoryUsageBean(HistoryUsageAssistantBean bean) {
        if (bean == null) return;

        // Stops at the first match, which is enough while every insert goes through here, since
        // that keeps functionIds unique in the list.
        for (int i = 0; i < historyUsageAssistantBeanList.size(); i++) {
            if (historyUsageAssistantBeanList.get(i).getFunctionId() == bean.getFunctionId()) {
                historyUsageAssistantBeanList.remove(i);
                break;
            }
        }
        historyUsageAssistantBeanList.add(0, bean);

        // Runs after each insert, so the list never holds more than MAX_SIZE between calls.
        trimToMaxSize();
    }

    // Inserts each bean of the list in order
    public void insertHistoryUsageBeans(List<HistoryUsageAssistantBean> beans) {
        // Null or empty input does nothing; otherwise the last bean in the list ends up first.
        if (beans == null || beans.isEmpty()) return;

        for (HistoryUsageAssistantBean bean : beans) {
            insertHistoryUsageBean(bean);
        }
    }

    // Drops items from the end until at most MAX_SIZE remain
    private void trimToMaxSize() {
        // Removes from the end, so the beans inserted earliest are dropped first.
        while (historyUsageAssistantBeanList.size() > MAX_SIZE) {
            historyUsageAssistantBeanList.remove(historyUsageAssistantBeanList.size() - 1);
        }
    }


}
