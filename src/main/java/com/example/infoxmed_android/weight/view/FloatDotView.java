/*
 * Keeps one floating badge, referenced statically, that shows a count of workflow tasks. The badge
 * is added to an activity's content frame at the end edge, vertically centred. show first detaches
 * and forgets any earlier badge, then creates and attaches a new one and sets its label from the
 * given list. dismiss detaches the current badge and clears the reference. A tap loads all
 * workflow tasks through AppThreadManager's database task and opens them in a WorkFlowTaskPopup.
 */
package com.example.infoxmed_android.weight.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.App;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.home.ai.WorkFlowTaskBean;
import com.example.infoxmed_android.manager.AppThreadManager;
import com.example.infoxmed_android.weight.popupwindow.WorkFlowTaskPopup;
import com.lxj.xpopup.XPopup;

import java.util.List;

/**
 * The floating dot with the number of background workflow tasks, over the screen on top
 * (BaseActivity.onResume); a tap opens the task list (WorkFlowTaskPopup).
 */
public class FloatDotView extends AppCompatTextView {
    /**
     * Null whenever no badge has been shown or after dismiss. In the code here, only show and
     * dismiss write it.
     */
    public static FloatDotView instance;

    public FloatDotView(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF));
        setBackgroundResource(R.drawable.float_dot_bg);
        // The query runs as a database task and the callback builds the popup. getContext() is the
        // activity passed to show, so the popup opens over that activity.
        setOnClickListener(v -> AppThreadManager.getInstance().executeDbTask(
                () -> App.getDatabase().MyDao().getAllWorkFlowTask(),
                new AppThreadManager.DbCallback<List<WorkFlowTaskBean>>() {
                    @Override
                    public void onComplete(List<WorkFlowTaskBean> result) {
                        new XPopup.Builder(getContext()).asCustom(new WorkFlowTaskPopup(getContext(), result)).show();
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                }));
    }

    /** Shows the dot over this activity (moving it there) with these tasks. */
    public static void show(Activity activity, List<WorkFlowTaskBean> tasks) {
        if (activity == null) {
            return;
        }
        // The previous badge may still sit in another activity's content frame. Removing it first
        // means the new badge replaces it rather than a second one appearing.
        dismiss();
        instance = new FloatDotView(activity);
        // A 48dp square inset 12dp from the end edge. dp2px scales by screen density, so 48dp
        // becomes 144px at density 3.
        int size = ConvertUtils.dp2px(48);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        params.setMarginEnd(ConvertUtils.dp2px(12));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(instance, params);
        // tasks must be non-null because its size becomes the label. For example, three tasks give
        // 任务3.
        instance.updateTaskCount(tasks);
    }

    /** Removes the dot. */
    public static void dismiss() {
        // The parent check covers a badge whose view was already removed from its frame. instance
        // is cleared in either case.
        if (instance != null && instance.getParent() != null) {
            ((ViewGroup) instance.getParent()).removeView(instance);
        }
        instance = null;
    }

    public void updateTaskCount(List<WorkFlowTaskBean> tasks) {
        setText("任务" + tasks.size());
    }
}
