/*
 * Collects one checked reason and free text, hands both to the Callback when the submit button is
 * tapped, and closes.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.example.infoxmed_android.R;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * Why a reply was disliked: one reason and free text; "提交" hands both on.
 */
public class AiFeedbackPop extends BottomPopupView {
    private final Callback callback;

    public interface Callback {
        void onResult(String selectedItem, String inputContent);
    }

    public AiFeedbackPop(@NonNull Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_ai_feedback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RadioGroup reasons = findViewById(R.id.rg_reason);
        EditText input = findViewById(R.id.et_feedback);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // With no reason checked, the id is -1 and findViewById returns null, so the reason is
            // sent as "".
            RadioButton checked = findViewById(reasons.getCheckedRadioButtonId());
            // The callback must not be null. The free text is passed untrimmed and may be empty.
            callback.onResult(checked == null ? "" : checked.getText().toString(), input.getText().toString());
            dismiss();
        });
        // Cancel closes the popup without calling the callback.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
