/*
 * Tests for workflow tasks running in the background. They cover the DAO task table, the
 * FloatDotView dot that reads "任务N", the WorkFlowTaskPopup list it opens, the 60-second poll that
 * fills an open chat after its stream is dropped, and deletion that stops a running stream. Tasks
 * are either inserted directly with task() or created by real sends. The PPT tests reach the
 * outline state through pptOutline.
 */
package com.example.infoxmed_android.activity.home.chat;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.App;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.NavigationActivity;
import com.example.infoxmed_android.bean.home.ai.WorkFlowTaskBean;
import com.example.infoxmed_android.net.sse.ChatSSEClient;
import com.example.infoxmed_android.weight.popupwindow.WorkFlowTaskPopup;
import com.example.infoxmed_android.weight.view.FloatDotView;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.ChartMessageBean;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.WorkflowRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background polling of the workflow tasks, and the task list. */
public class WorkFlowTaskTest extends WorkflowChatTest {

    /**
     * Builds a stored task from a session id. task("a", …) gets taskId "link-a" and description
     * "问题a".
     */
    private static WorkFlowTaskBean task(String sessionId, String name, int status) {
        WorkFlowTaskBean task = new WorkFlowTaskBean();
        task.sessionId = sessionId;
        task.taskId = "link-" + sessionId;
        task.taskName = name;
        task.taskStatus = status;
        task.taskDesc = "问题" + sessionId;
        return task;
    }

    private WorkFlowTaskPopup openTaskList(ChatActivity activity, WorkFlowTaskBean... tasks) throws Exception {
        // The tasks are inserted and then read back through db. The dot is shown with the whole
        // table and tapped until the popup is attached.
        List<WorkFlowTaskBean> all = db(() -> {
            for (WorkFlowTaskBean task : tasks) {
                App.getDatabase().MyDao().insertWorkFlowTask(task);
            }
            return App.getDatabase().MyDao().getAllWorkFlowTask();
        });
        FloatDotView.show(activity, all);
        FloatDotView.instance.performClick();
        waitFor(() -> first(activity.getWindow().getDecorView(), WorkFlowTaskPopup.class) != null);
        return first(activity.getWindow().getDecorView(), WorkFlowTaskPopup.class);
    }

    /** Asks a PPT on a topic, picks it (1074) and waits for its outline (48). */
    private ChatActivity pptOutline() throws Exception {
        ChatActivity activity = open(5538134, null);
        send(activity, "高血压诊疗进展");
        waitFor(() -> last(activity).getTypeButton() == 2);
        // Posting 1074 directly picks the topic without going through the sheet.
        EventMessageBean pick = new EventMessageBean(null, 1074);
        pick.setObject1("高血压诊疗进展");
        pick.setObject3(false);
        EventBus.getDefault().post(pick);
        waitFor(() -> last(activity).getMessageType() == 48);
        return activity;
    }

    @Test
    public void polledPptProgressReachesTheOpenChat() throws Exception {
        ChatActivity activity = pptOutline();
        WorkflowRoutes.stepMillis = 300;
        lastRow(activity).findViewById(R.id.tv_generate).performClick();
        waitFor(() -> last(activity).getMessageType() == 45);
        // the stream is dropped: only the 60 s poll can bring the rest
        ChatSSEClient.getInstance().CancelLinks(last(activity).getLinkId());
        // Fast steps let the server finish during the sleep. idleFor then moves the main looper 60
        // s ahead so the poll fires.
        WorkflowRoutes.stepMillis = 20;
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> last(activity).getFunctionType() == 7);
        ChartMessageBean card = rows(activity).stream().filter(row -> row.getMessageType() == 45).findFirst().get();
        assertEquals(6, done(card));
        // The poll brings the card to 6 done steps and the stored task status to 6.
        assertEquals(6, (int) db(() -> App.getDatabase().MyDao().getAllWorkFlowTask().get(0).getTaskStatus()));
    }

    @Test
    public void aTapOnATaskOpensItsChatAndAfterADeleteTheNextRowOpensItsOwn() throws Exception {
        ChatActivity activity = open(318, null);
        // The statuses are 10, 6 and 3. The first row reads "已完成" and the third "进行中".
        WorkFlowTaskPopup popup = openTaskList(activity, task("a", "空白点挖掘(工作流)", 10), task("b", "参会PPT", 6), task("c", "参会PPT", 3));
        RecyclerView list = popup.findViewById(R.id.recyclerView);
        assertEquals("已完成", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("进行中", ((android.widget.TextView) list.getChildAt(2).findViewById(R.id.tv_status)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Deleting row 0 leaves two tasks, and the dot's count follows with "任务2".
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("任务2", FloatDotView.instance.getText().toString());
        // Row 1 now holds task c. Its tap opens the chat with c's session, the PPT function id and
        // the title "参会PPT".
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("c", next.getStringExtra("sId"));
        assertEquals(5538134, next.getIntExtra("functionId", 0));
        assertEquals("参会PPT", next.getStringExtra("title"));
    }

    @Test
    public void aPptTaskRowShowsTheOutlineTitle() throws Exception {
        ChatActivity activity = pptOutline();
        lastRow(activity).findViewById(R.id.tv_generate).performClick();
        waitFor(() -> FloatDotView.instance != null);
        FloatDotView.instance.performClick();
        waitFor(() -> first(activity.getWindow().getDecorView(), WorkFlowTaskPopup.class) != null);
        RecyclerView list = first(activity.getWindow().getDecorView(), WorkFlowTaskPopup.class).findViewById(R.id.recyclerView);
        // For a PPT task the description shows the outline title, not the stored question.
        assertEquals("高血压诊疗进展", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void theAiTabShowsTheDotOfStoredTasksAfterARestartAndAfterLeavingTheChat() throws Exception {
        // The task is stored before NavigationActivity starts, so the dot must come from the
        // table, as after a restart.
        db(() -> {
            App.getDatabase().MyDao().insertWorkFlowTask(task("a", "参会PPT", 6));
            return null;
        });
        ActivityController<NavigationActivity> tab = Robolectric.buildActivity(NavigationActivity.class).setup();
        opened.add(tab);
        waitFor(() -> FloatDotView.instance != null);
        assertEquals(tab.get(), FloatDotView.instance.getContext());
        tab.pause();
        ChatActivity chat = open(318, null);
        send(chat, "高血压的研究空白");
        // The send adds a second task, and the dot moves to the chat.
        waitFor(() -> FloatDotView.instance != null && "任务2".equals(FloatDotView.instance.getText().toString()));
        // The last controller in opened is the chat. Pausing it and resuming the tab must move the
        // dot back with the same count.
        opened.get(opened.size() - 1).pause();
        tab.resume();
        waitFor(() -> FloatDotView.instance.getContext() == tab.get());
        assertEquals("任务2", FloatDotView.instance.getText().toString());
        FloatDotView.instance.performClick();
        waitFor(() -> first(tab.get().getWindow().getDecorView(), WorkFlowTaskPopup.class) != null);
        assertEquals(2, ((RecyclerView) first(tab.get().getWindow().getDecorView(), WorkFlowTaskPopup.class)
                .findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void deletingTheOnlyRunningTaskStopsItsStream() throws Exception {
        // 500 ms steps keep the task running while it is deleted.
        WorkflowRoutes.stepMillis = 500;
        ChatActivity activity = open(318, null);
        send(activity, "高血压的研究空白");
        waitFor(() -> FloatDotView.instance != null);
        String sessionId = last(activity).getMessageId();
        // The listener records event 1076, which the delete posts when it stops the stream.
        StopListener listener = new StopListener();
        EventBus.getDefault().register(listener);
        FloatDotView.instance.performClick();
        waitFor(() -> first(activity.getWindow().getDecorView(), WorkFlowTaskPopup.class) != null);
        WorkFlowTaskPopup popup = first(activity.getWindow().getDecorView(), WorkFlowTaskPopup.class);
        ((RecyclerView) popup.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> listener.stopped);
        EventBus.getDefault().unregister(listener);
        assertTrue(!popup.isShow() && FloatDotView.instance == null);
        assertTrue(db(() -> App.getDatabase().MyDao().getAllWorkFlowTask()).isEmpty());
        // the stream is closed and the chat stopped: no more steps reach it
        long ticked = done(last(activity));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ticked, done(last(activity)));
        assertEquals("[对话终止]", last(activity).getWorkFlowBottomHint());
        assertNull(db(() -> App.getDatabase().MyDao().getWorkFlowTaskByTaskId(sessionId)));
    }

    /**
     * StopListener is registered on EventBus. Because of the |=, stopped stays true once 1076 has
     * been seen, whatever events follow.
     */
    public static class StopListener {
        boolean stopped;

        @Subscribe
        public void on(EventMessageBean event) {
            stopped |= event.getId() == 1076;
        }
    }
}
