/*
 * Inflates the chat input layout into itself and sends every tap to the one onChatBottomListener
 * set through setSendContentListener. Local toggles still change when no listener is set, but
 * nothing is reported. The send button works in two modes chosen by canSend, which the host
 * switches with setCanSendStatus while a reply runs. The upload button opens and closes a row of
 * camera, photos and file actions. The host's setters reset the chips, toggles and visibility
 * after a send or a settings change, because the view never resets them by itself.
 */
package com.example.infoxmed_android.weight.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.AiBottomAdapter;
import com.example.infoxmed_android.bean.home.ai.HistoryUsageAssistantBean;

import java.util.List;

/**
 * The chat input bar: the recent-assistant chips, the uploaded-attachment chip, the text with its
 * send button (a stop button while a reply runs), and the deep-thinking, attachment (camera,
 * photos, file) and call buttons. Everything the user does goes to the onChatBottomListener.
 */
public class CustomChatEditTextBottomView extends LinearLayout {

    private final EditText mEtContent;
    private final TextView mTvSend;
    private final TextView mTvAttachment;
    private final TextView mTvDeepThinking;
    private final TextView mTvUpload;
    private final TextView mTvCall;
    private final LinearLayout mLlUpload;
    private final RecyclerView mRecyclerView;
    private onChatBottomListener listener;
    /**
     * Starts true, so the button sends until the host calls setCanSendStatus(false). The click
     * handler reads this flag before it looks at the text.
     */
    private boolean canSend = true;

    public CustomChatEditTextBottomView(Context context) {
        this(context, null);
    }

    public CustomChatEditTextBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Passing this as the root attaches the layout's children to this LinearLayout. Every
        // findViewById below depends on that and must come after it.
        inflate(context, R.layout.view_custom_chat_edit_text_bottom, this);
        mEtContent = findViewById(R.id.et_content);
        mTvSend = findViewById(R.id.tv_send);
        mTvAttachment = findViewById(R.id.tv_attachment);
        mTvDeepThinking = findViewById(R.id.tv_deep_thinking);
        mTvUpload = findViewById(R.id.tv_upload);
        mTvCall = findViewById(R.id.tv_call);
        mLlUpload = findViewById(R.id.ll_upload);
        mRecyclerView = findViewById(R.id.recyclerView);
        // Lays the recent-assistant chips out horizontally in a single row that scrolls.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        mTvSend.setOnClickListener(v -> {
            // With no listener set, even the empty-text toast is skipped.
            if (listener == null) {
                return;
            }
            // Checked before the text, so a tap while a reply runs always pauses, even when the
            // box is empty.
            if (!canSend) {
                listener.onPauseListener();
                return;
            }
            // Trimming makes input of only spaces count as empty: "  " becomes "" and shows the
            // toast instead of sending. The text stays in the box; the host clears it with
            // setEditTextContent.
            String text = mEtContent.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtils.showShort("请输入内容");
            } else {
                listener.onSendListener(text);
            }
        });
        mTvAttachment.setOnClickListener(v -> {
            // The chip hides before the listener runs, so it hides even when no listener is set.
            mTvAttachment.setVisibility(GONE);
            if (listener != null) {
                listener.onDeleteAttachmentsListenerListener();
            }
        });
        mTvDeepThinking.setOnClickListener(v -> {
            // Flips the selection first, so the listener gets the new state: unselected becomes
            // selected, and onDeepThinking(true) follows.
            mTvDeepThinking.setSelected(!mTvDeepThinking.isSelected());
            if (listener != null) {
                listener.onDeepThinking(mTvDeepThinking.isSelected());
            }
        });
        mTvUpload.setOnClickListener(v -> {
            // The selection is taken from the panel's visibility, not from the button's own last
            // state, so the two stay in step after setResetUploadAttachmentButton. If the panel is
            // GONE, the button becomes selected and the panel is shown.
            mTvUpload.setSelected(mLlUpload.getVisibility() != VISIBLE);
            mLlUpload.setVisibility(mTvUpload.isSelected() ? VISIBLE : GONE);
        });
        findViewById(R.id.tv_picture).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelectPictureListener();
            }
        });
        findViewById(R.id.tv_photos).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelectPhotosListener();
            }
        });
        findViewById(R.id.tv_file).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelectFileListener();
            }
        });
        mTvCall.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCallPhoneListener();
            }
        });
    }

    public void setSendContentListener(onChatBottomListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return mEtContent;
    }

    /** Clears the text. */
    public void setEditTextContent() {
        mEtContent.setText("");
    }

    public void setFocusable() {
        mEtContent.requestFocus();
    }

    /** True: the button sends; false (a reply runs): it reads "停止" and pauses the reply. */
    public void setCanSendStatus(boolean canSend) {
        this.canSend = canSend;
        mTvSend.setText(canSend ? "发送" : "停止");
        mTvSend.setBackgroundColor(getContext().getColor(canSend ? R.color.color_4B639F : R.color.color_F57058));
    }

    /** The recent assistants as chips; a tap goes to onBottomFunctionListener(functionId). */
    public void setChatBottom(List<HistoryUsageAssistantBean> recent) {
        // A new adapter on each call replaces the earlier chips completely.
        AiBottomAdapter adapter = new AiBottomAdapter(getContext(), recent);
        adapter.setListener(functionId -> {
            if (listener != null) {
                listener.onBottomFunctionListener(functionId);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /** Shows the chip of an uploaded attachment; tapping it deletes the attachments. */
    public void setUploadSuccess() {
        mTvAttachment.setVisibility(VISIBLE);
    }

    /** Closes the camera / photos / file choice. */
    public void setResetUploadAttachmentButton() {
        mTvUpload.setSelected(false);
        mLlUpload.setVisibility(GONE);
    }

    /** Hides the attachment chip once its message is sent. */
    public void setResetExternalResetAttachment() {
        mTvAttachment.setVisibility(GONE);
    }

    /** Turns the deep-thinking button off. */
    public void setResetDeepSeekButton() {
        mTvDeepThinking.setSelected(false);
    }

    public void setSettingDeepSeek(boolean show) {
        mTvDeepThinking.setVisibility(show ? VISIBLE : GONE);
        // Hiding also clears the selection, but no onDeepThinking callback fires, so the host must
        // drop its own deep-thinking state itself.
        if (!show) {
            mTvDeepThinking.setSelected(false);
        }
    }

    public void setSettingPhone(boolean show) {
        mTvCall.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowAttachmentButton(boolean show) {
        mTvUpload.setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            // Hiding the upload button also closes its action row, so no action row is left
            // showing without its button.
            setResetUploadAttachmentButton();
        }
    }

    public void setShowRelativeLayoutReviewWritingView(boolean show) {
        // This view is not kept in a field, so it is looked up on each call.
        findViewById(R.id.tv_review_writing).setVisibility(show ? VISIBLE : GONE);
    }

    public interface onChatBottomListener {
        void onSendListener(String content);

        void onPauseListener();

        void onSelectPictureListener();

        void onSelectPhotosListener();

        void onSelectFileListener();

        void onDeleteAttachmentsListenerListener();

        void onDeepThinking(boolean selected);

        void onCallPhoneListener();

        void onBottomFunctionListener(int functionId);

        /** A voice call started. */
        void onIsTalking();

        /** A voice call ended. */
        void onCancelTalking();
    }
}
