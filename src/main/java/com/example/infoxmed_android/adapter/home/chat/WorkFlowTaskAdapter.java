/*
 * Lists saved workflow tasks (the PPT task and, otherwise, AI search tasks) as rows with a status
 * badge and a width-animated progress bar, inside a WorkFlowTaskPopup. setList supplies the rows.
 * onBindViewHolder wires two things per row: a cancel button that may confirm through a dialog and
 * then calls deleteWorkFlowTask, and a row click that opens ChatActivity for that task's session.
 * deleteWorkFlowTask deletes the task in the database, re-reads all tasks and syncs the list, the
 * floating dot view and the popup from that result. The ViewHolder's bind maps a task's status
 * number onto the badge and onto the bar's share of the row width.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.App;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.chat.ChatActivity;
import com.example.infoxmed_android.bean.home.ai.WorkFlowTaskBean;
import com.example.infoxmed_android.manager.AppThreadManager;
import com.example.infoxmed_android.net.sse.ChatSSEClient;
import com.example.infoxmed_android.util.GlideUtils;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.ToastUtil;
import com.example.infoxmed_android.weight.dialog.ServiceAlertDialog;
import com.example.infoxmed_android.weight.popupwindow.WorkFlowTaskPopup;
import com.example.infoxmed_android.weight.view.FloatDotView;
import com.yf.module_data.event.EventMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WorkFlowTaskAdapter extends RecyclerView.Adapter<WorkFlowTaskAdapter.WorkFlowTaskViewHolder> {
    private Context mContext;
    /**
     * The rows being shown. setList replaces this with the caller's own list object, so the remove
     * and clear calls in deleteWorkFlowTask act on that same list.
     */
    private List<WorkFlowTaskBean> list = new ArrayList<>();
    /**
     * Popup hosting the list; it may be null, and every use checks for that before dismissing or
     * resizing it.
     */
    private WorkFlowTaskPopup mWorkFlowTaskPopup;

    //支持传值
    public WorkFlowTaskAdapter(Context context, WorkFlowTaskPopup workFlowTaskPopup) {
        mContext = context;
        mWorkFlowTaskPopup = workFlowTaskPopup;
    }

    @Override
    public WorkFlowTaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.work_flow_task_item_layout, parent, false);
        return new WorkFlowTaskViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WorkFlowTaskViewHolder holder, int position) {
        // Holders are kept out of the recycle pool. The click listeners capture this position;
        // a removal rebinds every row, so they stay right.
        holder.setIsRecyclable(false);
        holder.tv_title.setText(list.get(position).getTaskName());
        holder.tv_desc.setText(list.get(position).getTaskDesc());
        GlideUtils.loadRoundCircleImage(mContext, list.get(position).getTaskIcon(), holder.iv_icon);
        // Cancel button: the task name picks which completion status applies (6 for the PPT task,
        // 10 for any other), as bind does. A task not yet at that status is still running, so the
        // user confirms first and the delete is sent with isComplete false; a finished task is
        // deleted at once with isComplete true.
        holder.tv_delete.setOnClickListener(view -> {
            //根据taskName来判断当前所属模式,点击取消时可以来区别当前是在停止哪个智能体的任务
            if (list.get(position).getTaskName().equals("参会PPT")) {
                //未完成,不存在已中断状态
                if (list.get(position).getTaskStatus() != 6) {

                    ServiceAlertDialog mDismissDialog = new ServiceAlertDialog(
                            mContext,
                            "提示",
                            "取消后任务将被终止,确认是否取消",
                            "取消",
                            "确定"
                    );

                    mDismissDialog.setListener(new ServiceAlertDialog.onListener() {
                        @Override
                        public void OnListener() {
                            deleteWorkFlowTask(position, false);
                            ToastUtil.showImageToas(mContext, "任务已终止");
                        }
                    });
                    mDismissDialog.show();


                } else {
                    //直接删除
                    deleteWorkFlowTask(position, true);
                }
            } else {
                //此时只有AI搜索助手
                //未完成
                if (list.get(position).getTaskStatus() != 10) {

                    ServiceAlertDialog mDismissDialog = new ServiceAlertDialog(
                            mContext,
                            "提示",
                            "取消后任务将被终止,确认是否取消",
                            "取消",
                            "确定"
                    );

                    mDismissDialog.setListener(new ServiceAlertDialog.onListener() {
                        @Override
                        public void OnListener() {
                            deleteWorkFlowTask(position, false);
                            ToastUtil.showImageToas(mContext, "任务已终止");
                        }
                    });
                    mDismissDialog.show();

                } else {
                    deleteWorkFlowTask(position, true);
                }
            }
        });
        //点击列表,进入详情页面
        holder.itemView.setOnClickListener(view -> {

            // The current screen can only be compared when the context is a ChatActivity; any
            // other context always goes on to open a new ChatActivity.
            if (mContext instanceof ChatActivity) {
                ChatActivity chatActivity = (ChatActivity) mContext;
                String mSessionId = chatActivity.mSessionId;
                // The row counts as the open page only when both the activity's session id and its
                // title text equal the task's; a null activity session id never matches. In that
                // case a toast is shown and the popup stays open.
                String taskName = list.get(position).getTaskName();
                //如果当前聊天窗口的sid一致且模式也一致,那么提示已在当前页
                if (mSessionId != null && mSessionId.equals(list.get(position).sessionId) && chatActivity.mTvTitleText.getText().toString().equals(taskName)) {
                    ToastUtils.showShort("已在当前页");
                    return;
                }
            }
            //关闭智能体选择切换弹出框
            if (mWorkFlowTaskPopup != null) {
                mWorkFlowTaskPopup.dismiss();
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", list.get(position).getTaskName());
            bundle.putString("sId", list.get(position).sessionId);
            // The functionId is picked by task name alone: the PPT task gets one fixed id and
            // every other task the other, sent together with the task's title and session id.
            if (list.get(position).getTaskName().equals("参会PPT")) {
                bundle.putInt("functionId", 5538134);
            } else {
                bundle.putInt("functionId", 318);
            }
            IntentUtils.getIntents().Intent(mContext, ChatActivity.class, bundle);
        });

        // 绑定数据到 ViewHolder
        holder.bind(list.get(position));

    }


    private void deleteWorkFlowTask(int position, boolean isComplete) {
        // The database work returns the task list read just after the delete, so the callback
        // decides from the stored rows, not from the adapter's list, whether anything is left.
        AppThreadManager.getInstance().executeDbTask(() -> {
            App.getDatabase().MyDao().deleteWorkFlowTaskById(list.get(position).getSessionId());
            return App.getDatabase().MyDao().getAllWorkFlowTask();
        }, new AppThreadManager.DbCallback<List<WorkFlowTaskBean>>() {
            @Override
            public void onComplete(List<WorkFlowTaskBean> result) {
                // Reads the task id through position before the row is removed below; moving this
                // after list.remove would cancel the links of the next row, or throw for the last
                // row.
                ChatSSEClient.getInstance().CancelLinks(list.get(position).getTaskId());
                // Empty result means the last task is gone, so the list is cleared and both the
                // popup and the floating dot view are dismissed instead of refreshed.
                if (result.isEmpty()) {
                    list.clear();
                    if (mWorkFlowTaskPopup != null) {
                        mWorkFlowTaskPopup.dismiss();
                    }
                    FloatDotView.dismiss();
                } else {
                    //删除掉当前任务
                    list.remove(position);
                    // The floating dot gets the shortened list so its count matches, and after the
                    // redraw the popup height is recomputed for one row fewer.
                    FloatDotView.instance.updateTaskCount(list);
                    // Every row is bound again, so the listeners hold the new positions.
                    notifyDataSetChanged();
                    if (mWorkFlowTaskPopup != null) {
                        mWorkFlowTaskPopup.updateRecyclerViewHeight();
                    }
                }
                // Sent only for tasks cancelled while running; deleting a finished task posts
                // nothing.
                if (!isComplete) {
                    EventBus.getDefault().post(new EventMessageBean(1076));
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.showShort("删除失败");
            }
        });

    }

    @Override
    public int getItemCount() {
        // Guards against setList having been given null.
        return list != null ? list.size() : 0;
    }

    /**
     * Caches the row's views and turns a task's status number into the badge and the progress bar
     * width.
     */
    public static class WorkFlowTaskViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_desc, tv_status,tv_delete;
        ImageView iv_icon;
        FrameLayout itemContainer;
        View progressBgView;
        /**
         * Status values count up to these maxima: 10 for AI search rows and 6 for the PPT task,
         * and a status equal to the maximum means finished.
         */
        private final int maxProgressForBlankSpot = 10; // AI搜索最大进度
        //参会PPT最大进度
        private final int maxProgressForPPT = 6;

        public WorkFlowTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            itemContainer = itemView.findViewById(R.id.item_container);
            progressBgView = itemView.findViewById(R.id.progress_bg);
        }


        /**
         * Chooses the maximum by task name, as the adapter's cancel handler does. At the maximum
         * the badge reads finished and the bar is set to the full container width without
         * animation. Below it the badge reads running and updateProgress animates the bar, with
         * type "1" for the PPT scale and "2" for the AI search scale.
         */
        public void bind(WorkFlowTaskBean workFlowTaskBean) {
            if (workFlowTaskBean.getTaskName().equals("参会PPT")) {
                //当前任务类型为参会PPT",当数据不为6时,为执行中;=6时已完成
                if (workFlowTaskBean.getTaskStatus() == 6) {
                    tv_status.setText("已完成");
                    tv_status.setBackgroundResource(R.drawable.work_flow_task_status_complete_bg);
                    tv_status.setTextColor(itemView.getContext().getResources().getColor(R.color.color_507770));
                    // Posted so it runs after layout, when the container's width is known; before
                    // that getWidth returns 0.
                    itemContainer.post(() -> {
                        ViewGroup.LayoutParams params = progressBgView.getLayoutParams();
                        params.width = itemContainer.getWidth();
                        progressBgView.setLayoutParams(params);
                    });
                } else {
                    tv_status.setText("进行中");
                    tv_status.setBackgroundResource(R.drawable.work_flow_task_status_runing_bg);
                    tv_status.setTextColor(itemView.getContext().getResources().getColor(R.color.color_B66B3A));
                    updateProgress(workFlowTaskBean.getTaskStatus(), "1");
                }
            } else {
                //当前任务类型为AI搜索,当数据不为10时,为执行中;=10时已完成
                if (workFlowTaskBean.getTaskStatus() == 10) {
                    tv_status.setText("已完成");
                    tv_status.setBackgroundResource(R.drawable.work_flow_task_status_complete_bg);
                    tv_status.setTextColor(itemView.getContext().getResources().getColor(R.color.color_507770));
                    itemContainer.post(() -> {
                        ViewGroup.LayoutParams params = progressBgView.getLayoutParams();
                        params.width = itemContainer.getWidth();
                        progressBgView.setLayoutParams(params);
                    });
                } else {
                    tv_status.setText("进行中");
                    tv_status.setBackgroundResource(R.drawable.work_flow_task_status_runing_bg);
                    tv_status.setTextColor(itemView.getContext().getResources().getColor(R.color.color_B66B3A));
                    updateProgress(workFlowTaskBean.getTaskStatus(), "2");
                }
            }
        }


        // 实时更新进度动画
        private void updateProgress(int progress, String type) {
            // Posted for the same reason: the width must be measured before the target can be
            // computed.
            itemContainer.post(() -> {
                int containerWidth = itemContainer.getWidth();
                int targetWidth;
                if (type.equals("1")) {
                    // Integer share of the width, truncated: a 700 px container at PPT status 1
                    // gives 700*1/6 = 116 px; at AI search status 4 it gives 700*4/10 = 280 px.
                    targetWidth = (containerWidth * progress) / maxProgressForPPT;
                } else {
                    targetWidth = (containerWidth * progress) / maxProgressForBlankSpot;
                }

                // 获取进度条的当前宽度
                ViewGroup.LayoutParams params = progressBgView.getLayoutParams();
                // The animation starts from whatever width the layout params hold now, so a bar
                // that was already part-way grows from there rather than from zero.
                int currentWidth = params.width;

                // 创建一个ValueAnimator来动画改变宽度
                ValueAnimator animator = ValueAnimator.ofInt(currentWidth, targetWidth);
                animator.setDuration(500); // 动画持续时间500ms
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(animation -> {
                    params.width = (int) animation.getAnimatedValue();
                    progressBgView.setLayoutParams(params);
                });

                // 启动动画
                animator.start();
            });
        }
    }

    /**
     * 设置最新数据
     *
     * @param allWorkFlowTask
     */
    public void setList(List<WorkFlowTaskBean> allWorkFlowTask) {
        list = allWorkFlowTask;
        notifyDataSetChanged();
    }
}
