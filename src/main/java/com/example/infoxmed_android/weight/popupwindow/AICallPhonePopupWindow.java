package com.example.infoxmed_android.weight.popupwindow;

import android.content.Context;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.weight.edittext.CustomChatEditTextBottomView;
import com.lxj.xpopup.core.CenterPopupView;
import com.yf.module_data.event.EventMessageBean;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * A voice call with the AI (a plain stand-in: no audio is recorded or played). It counts the call's
 * time; hanging up (or any dismiss) ends the call, tells the listener and posts EventBus 1066 with
 * messages = the call's length in seconds.
 */
public class AICallPhonePopupWindow extends CenterPopupView {

    private final CustomChatEditTextBottomView.onChatBottomListener listener;
    private TextView mTvTime;
    private long startTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int seconds = seconds();
            mTvTime.setText(String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
            postDelayed(this, 1000);
        }
    };

    public AICallPhonePopupWindow(@NonNull Context context, CustomChatEditTextBottomView.onChatBottomListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_ai_call_phone;
    }

    @Override
    protected void onCreate() {
        mTvTime = findViewById(R.id.tv_time);
        findViewById(R.id.tv_hang_up).setOnClickListener(v -> dismiss());
        startTime = SystemClock.elapsedRealtime();
        post(tick);
        listener.onIsTalking();
    }

    private int seconds() {
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDismiss() {
        listener.onCancelTalking();
        EventBus.getDefault().post(new EventMessageBean(seconds(), 1066));
    }
}
