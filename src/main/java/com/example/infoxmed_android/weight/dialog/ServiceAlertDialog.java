/*
 * A code-built confirmation dialog: a centred title, a message, and a row of two equal-width
 * buttons, cancel then confirm. Cancel only dismisses. Confirm dismisses and then runs the
 * listener. Subclasses supply their own texts through the constructor and hook the confirm action
 * with setListener.
 */
package com.example.infoxmed_android.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.infoxmed_android.R;

/**
 * A confirmation with a title, a message and two buttons; the listener runs on confirm, and
 * either button closes the dialog.
 */
public class ServiceAlertDialog extends Dialog {

    /**
     * While null, confirm behaves like cancel and only closes the dialog.
     */
    private onListener listener;

    public ServiceAlertDialog(Context context, String title, String message, String cancelText, String confirmText) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(17);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(context.getColor(R.color.color_000000));
        root.addView(tvTitle);
        TextView tvMessage = new TextView(context);
        tvMessage.setText(message);
        tvMessage.setTextColor(context.getColor(R.color.color_666666));
        tvMessage.setPadding(0, pad, 0, pad);
        root.addView(tvMessage);
        LinearLayout buttons = new LinearLayout(context);
        TextView tvCancel = button(context, cancelText, R.color.color_999999);
        tvCancel.setOnClickListener(v -> dismiss());
        TextView tvConfirm = button(context, confirmText, R.color.color_4B639F);
        tvConfirm.setOnClickListener(v -> {
            // Dismissing before the listener runs means the dialog is already closing even if the
            // listener throws.
            dismiss();
            if (listener != null) {
                listener.OnListener();
            }
        });
        // Width 0 with weight 1 each gives the two buttons equal halves of the row.
        buttons.addView(tvCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(tvConfirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Shared by the buttons here; colorRes is a colour resource id that is resolved through the
     * context.
     */
    static TextView button(Context context, String text, int colorRes) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(context.getColor(colorRes));
        // 10dp in pixels, truncated by the cast: density 3 gives 30px above and below the text.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        button.setPadding(0, pad, 0, pad);
        return button;
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    public interface onListener {
        void OnListener();
    }
}
