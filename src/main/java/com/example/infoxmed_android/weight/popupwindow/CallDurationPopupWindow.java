/*
 * Formats the given seconds as minutes and seconds, and closes itself through a delayed post on
 * its own view.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.infoxmed_android.R;
import com.lxj.xpopup.core.PositionPopupView;

import java.util.Locale;

/**
 * A banner with the length of the call that just ended ("通话时长 01:05"); it closes itself after
 * three seconds.
 */
public class CallDurationPopupWindow extends PositionPopupView {

    private final int durationSeconds;

    public CallDurationPopupWindow(@NonNull Context context, int durationSeconds) {
        super(context);
        this.durationSeconds = durationSeconds;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_call_duration;
    }

    /**
     * 65 seconds shows "通话时长 01:05". Minutes are not capped at 59, so 3725 seconds shows "62:05".
     */
    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.tv_time)).setText(String.format(Locale.ROOT, "通话时长 %02d:%02d",
                durationSeconds / 60, durationSeconds % 60));
        // The 3000 ms timer starts when the content is created, not when it becomes visible.
        postDelayed(this::dismiss, 3000);
    }
}
