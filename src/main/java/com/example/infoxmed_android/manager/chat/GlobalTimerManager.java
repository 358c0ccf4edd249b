package com.example.infoxmed_android.manager.chat;

import android.os.Handler;
import android.os.Looper;

import com.example.infoxmed_android.App;
import com.example.infoxmed_android.bean.home.ai.ChatDetailBySessionIdBean;
import com.example.infoxmed_android.bean.home.ai.ChatDetailBySessionIdBean.DataBean;
import com.example.infoxmed_android.bean.home.ai.WorkFlowTaskBean;
import com.example.infoxmed_android.manager.AppThreadManager;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.example.infoxmed_android.util.LogUtil;
import com.google.gson.Gson;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.ChartMessageBean;
import com.yf.module_data.home.ai.more.WSResponseBlankSpotLoadBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class GlobalTimerManager {

    /**
     * Polling period of one minute between successive runs of a session's Runnable.
     */
    private static final long INTERVAL_MILLIS = 60 * 1000;

    /**
     * Handler on the main looper, so every poll Runnable, including its request launch and its
     * self re-post, runs on the UI thread.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One entry per polled sessionId; a key's presence is what marks a session as active, and the
     * stored Runnable is what stopTask and stopAllTasks pass to removeCallbacks to cancel its
     * pending post.
     */
    private static final Map<String, Runnable> taskMap = new ConcurrentHashMap<>();

    private GlobalTimerManager() {}
    
    // 主动更新工作流状态
    private void updateWorkflow(DataBean progressRow,int taskStatus){
        // The status write is handed to AppThreadManager rather than done on the calling thread; a
        // null row skips it.
        AppThreadManager.getInstance().execute(() -> {
            if (progressRow != null) {
                App.getDatabase().MyDao().updateTaskStatusBySessionId(taskStatus,progressRow.getSessionId());
            }
        });
    }

    // 保存单例实例的类
    private static class Holder {
        /**
         * Holder idiom: the instance is built on the first getInstance call, and JVM class
         * initialisation guarantees it is built once.
         */
        private static final GlobalTimerManager INSTANCE = new GlobalTimerManager();
    }

    // 获取单例实例的方法
    public static GlobalTimerManager getInstance() {
        return Holder.INSTANCE;
    }

    public void queryRoomByWorkFlow(){
        // Reads every saved workflow task through AppThreadManager, then resumes polling for the
        // unfinished ones in onComplete.
        AppThreadManager.getInstance().executeDbTask(
                () -> App.getDatabase().MyDao().getAllWorkFlowTask(),
                new AppThreadManager.DbCallback<List<WorkFlowTaskBean>>() {
                    @Override
                    public void onComplete(List<WorkFlowTaskBean> result) {
                        // Each task name has its own finished status: "参会PPT" stops at 6 and
                        // "空白点挖掘(工作流)" at 10. For example, a "参会PPT" row with status 3 is polled,
                        // one with status 6 is skipped, and rows with any other name are skipped.
                        if (!result.isEmpty()) {
                            for (int i = 0; i < result.size(); i++) {
                                if (result.get(i).taskName.equals("参会PPT") && result.get(i).taskStatus != 6) {
                                    startChatDetailTask(result.get(i));
                                } else if (result.get(i).taskName.equals("空白点挖掘(工作流)") && result.get(i).taskStatus != 10) {
                                    startChatDetailTask(result.get(i));
                                }
                            }
                        }
                    }

                    // A failed load is ignored, so no polling is resumed.
                    @Override
                    public void onError(Exception e) {

                    }
                }
        );
    }

    public void startChatDetailTask(WorkFlowTaskBean workFlowTaskBean) {
        // A session already in taskMap is not started again, so repeated calls never create
        // parallel polls for one session.
        if (taskMap.containsKey(workFlowTaskBean.sessionId)) return;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The request body carries only the sessionId.
                Map<String, String> map = new HashMap<>();
                String url = Urls.BASEURL + "infoxmed20/getChatDetailBySessionId";
                map.put("sessionId", workFlowTaskBean.sessionId);
                OkHttpUtils.build()
                        .postAsync(url, map)
                        .setCallback(new OkHttpUtils.OkHttpCallback() {
                            @Override
                            public void onError(Exception e) {
                                LogUtil.e("GlobalTimerManager", "onError: " + e.toString());
                            }

                            @Override
                            public void onResponse(String res) {
                                // A null body ends this round only; the next poll has already been
                                // rescheduled.
                                if (res == null) return;
                                LogUtil.d_subsection("TAG", "onResponse: " + res);
                                Gson gson = new Gson();
                                ChatDetailBySessionIdBean bean = gson.fromJson(res, ChatDetailBySessionIdBean.class);
                                // Without data rows there is nothing to forward or update this
                                // round.
                                if (bean.getData() == null || bean.getData().isEmpty()) return;
                                
                                DataBean progressRow = null;
                                int status = -1;
                                String calledResult = null;
                                // If several entries have type 42 or 45, the last one wins as
                                // progressRow.
                                for (DataBean data : bean.getData()) {
                                    // Rows are sorted by responseMessageType: 42 or 45 are
                                    // progress rows, 43 is posted as function type 15, 7 is posted
                                    // as type 7, and other types are ignored. Every 43 or 7 row is
                                    // posted again on each poll.
                                    if (data.getResponseMessageType() == 42 || data.getResponseMessageType() == 45) {
                                        progressRow = data;
                                    } else if (data.getResponseMessageType() == 43) {
                                        EventMessageBean eventMessage = buildEventMessage(data, workFlowTaskBean, 15, data.getMessage());
                                        EventBus.getDefault().post(eventMessage);
                                    } else if (data.getResponseMessageType() == 7) {
                                        EventMessageBean eventMessage = buildEventMessage(data, workFlowTaskBean, 7, data.getMessage());
                                        EventBus.getDefault().post(eventMessage);
                                    }
                                }

                                if (progressRow != null) {
                                    // functionId picks both the target status and where the
                                    // progress JSON sits: 5538134 reads calledResult via toString
                                    // with target 6, while 318 reads message with target 10. Any
                                    // other functionId leaves calledResult null, so nothing is
                                    // updated.
                                    if (progressRow.getFunctionId() == 5538134) {
                                        status = 6;
                                        calledResult = progressRow.getCalledResult().toString();
                                    } else if (progressRow.getFunctionId() == 318) {
                                        status = 10;
                                        calledResult = progressRow.getMessage();
                                    }
                                    if (calledResult != null) {
                                        // Only type 2 payloads are acted on, and the id of the
                                        // first progress entry becomes the new task status.
                                        WSResponseBlankSpotLoadBean wsResponseBlankSpotLoadBean = gson.fromJson(calledResult, WSResponseBlankSpotLoadBean.class);
                                        if (wsResponseBlankSpotLoadBean.getType() == 2) {
                                            int taskStatus = wsResponseBlankSpotLoadBean.getProgress().get(0).getId();
                                            // Example: functionId 318 whose first progress id is
                                            // 10 matches target 10, so polling stops. The status
                                            // is still stored and the event is still posted for
                                            // this last round.
                                            if (taskStatus == status)
                                                stopTask(workFlowTaskBean.sessionId);
                                            updateWorkflow(progressRow, taskStatus);
                                            EventMessageBean eventMessage = buildEventMessage(progressRow, workFlowTaskBean, 4, wsResponseBlankSpotLoadBean);
                                            EventBus.getDefault().post(eventMessage);
                                        }
                                    }
                                }
                            }
                        });
                // Rescheduling happens right after the request is launched, not in its callbacks,
                // so a failed or slow request does not end polling. stopTask cancels this pending
                // post.
                handler.postDelayed(this, INTERVAL_MILLIS);
            }
        };
        // The entry is stored before the first post, so isTaskRunning reports true at once; the
        // first run is posted with no delay.
        taskMap.put(workFlowTaskBean.sessionId, task);
        handler.post(task);
    }

    /**
     * Wraps the row and task details into a ChartMessageBean inside an EventMessageBean with code
     * 1077. The row's session id becomes messageId and the task id becomes linkId. content is
     * either the raw message string or the parsed progress bean.
     */
    private EventMessageBean buildEventMessage(DataBean data, WorkFlowTaskBean workFlowTaskBean, int functionType, Object content) {
        ChartMessageBean chartMessageBean = new ChartMessageBean();
        chartMessageBean.setMessageId(data.getSessionId());
        chartMessageBean.setFunctionId(data.getFunctionId());
        chartMessageBean.setTitle(workFlowTaskBean.taskName);
        chartMessageBean.setHeadUrl(workFlowTaskBean.taskIcon);
        chartMessageBean.setMessageType(data.getResponseMessageType());
        chartMessageBean.setFunctionType(functionType);
        chartMessageBean.setContent(content);
        chartMessageBean.setSendContent(workFlowTaskBean.taskDesc);
        chartMessageBean.setLinkId(workFlowTaskBean.getTaskId());
        EventMessageBean eventMessageBean = new EventMessageBean(1077);
        eventMessageBean.setObject(chartMessageBean);
        return eventMessageBean;
    }

    // 停止指定 sessionId 的定时任务
    public void stopTask(String sessionId) {
        // An unknown sessionId is a no-op. Removing the entry first lets a later startChatDetailTask
        // for the same session start again.
        Runnable task = taskMap.remove(sessionId);
        if (task != null) handler.removeCallbacks(task);
    }

    // 停止所有任务
    public void stopAllTasks() {
        // Every pending poll is cancelled before the map is cleared, so no Runnable is left posted
        // without an entry, and any session can be started again afterwards.
        for (Runnable task : taskMap.values()) handler.removeCallbacks(task);
        taskMap.clear();
    }

    // 判断是否正在进行指定任务
    public boolean isTaskRunning(String sessionId) {
        // Stays true from startChatDetailTask until stopTask or stopAllTasks, including the
        // intervals between polls.
        return taskMap.containsKey(sessionId);
    }
}
