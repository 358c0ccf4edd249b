/*
 * Taps function ids through AiChatJumpManager.handleFunctionClick on a bare Activity. It checks
 * which screen starts, which extras it gets, which toast shows, and what is recorded. The test
 * registers itself on the default EventBus to collect each EventMessageBean, and it counts rows in
 * the HistoryUsageAssistantBean table. tap waits for the database thread and the main looper
 * before reading the started intent. One test swaps the StubServer's sign-in route by reflection
 * so that a member signs in.
 */
package com.example.infoxmed_android.manager.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.example.infoxmed_android.App;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.activity.college.TargetAnalysisActivity;
import com.example.infoxmed_android.activity.home.SelectionTodayActivity;
import com.example.infoxmed_android.activity.home.ShortVideoActivity;
import com.example.infoxmed_android.activity.home.chat.AiAttentionLeadingDynamicActivity;
import com.example.infoxmed_android.activity.home.chat.AiChatLiteratureReadingActivity;
import com.example.infoxmed_android.activity.home.chat.AiChatRecycleViewActivity;
import com.example.infoxmed_android.activity.home.chat.ChatActivity;
import com.example.infoxmed_android.activity.home.conference.IMCHomeActivity;
import com.example.infoxmed_android.activity.my.login.LoginActivity;
import com.example.infoxmed_android.bean.home.ai.WorkFlowTaskBean;
import com.example.infoxmed_android.util.AppExecutors;
import com.yf.module_base.util.sp.SpzUtils;
import com.yf.module_data.event.EventMessageBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AiChatJumpManagerTest extends ServerTest {
    /**
     * A thread-safe list, since an event may be delivered on a thread other than the test's.
     */
    private final List<EventMessageBean> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Subscribe
    public void on(EventMessageBean event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Registered before each test and unregistered after it, so events from one test never
        // reach a later instance.
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Taps a function; returns the screen it opened, or null (after the database work is done). */
    private Intent tap(int functionId) throws InterruptedException {
        AiChatJumpManager.handleFunctionClick(activity, functionId);
        CountDownLatch dbDone = new CountDownLatch(1);
        // Queues a countdown on the database thread and waits for it, so database work the tap
        // queued earlier is done; idle then runs what that work posted to the main thread.
        AppExecutors.runOnDbThread(dbDone::countDown);
        dbDone.await();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int historyRows() {
        // Counts rows directly through the open helper, without the DAO.
        try (Cursor rows = App.getDatabase().getOpenHelper().getReadableDatabase().query("SELECT * FROM HistoryUsageAssistantBean")) {
            return rows.getCount();
        }
    }

    private long posted(int id) {
        return events.stream().filter(e -> e.getId() == id).count();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachFunctionOpensItsScreenAndIsRecorded() throws Exception {
        signIn();
        // Each of the nine taps is signed in, so each opens its screen and records a use.
        assertOpens(SelectionTodayActivity.class, tap(10000));
        assertOpens(AiChatLiteratureReadingActivity.class, tap(611));
        assertOpens(ShortVideoActivity.class, tap(10001));
        assertOpens(TargetAnalysisActivity.class, tap(10003));
        // 10003 and 315 both lead to TargetAnalysisActivity.
        assertOpens(TargetAnalysisActivity.class, tap(315));
        Intent dynamic = tap(10005);
        assertOpens(AiAttentionLeadingDynamicActivity.class, dynamic);
        assertEquals("关注前沿动态", dynamic.getStringExtra("title"));
        // 2142 passes its id on as the functionId extra.
        assertEquals(2142, tap(2142).getIntExtra("functionId", 0));
        Intent chat = tap(312);
        assertOpens(AiChatRecycleViewActivity.class, chat);
        assertEquals("空白点挖掘", chat.getStringExtra("title"));
        Intent workflow = tap(5538134);
        assertOpens(ChatActivity.class, workflow);
        assertEquals("参会PPT", workflow.getStringExtra("title"));
        // Nine taps give nine 1080 posts and nine history rows, one of each per tap.
        assertEquals(9, posted(1080));
        assertEquals(9, historyRows());
    }

    @Test
    public void aTapWhileSignedOutOpensLoginAndIsNotRecorded() throws Exception {
        // Signed out, the tap opens login and neither posts 1080 nor writes a row.
        assertOpens(LoginActivity.class, tap(10000));
        assertEquals(0, posted(1080));
        assertEquals(0, historyRows());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void conferenceHomeIsForMembersOnly() throws Exception {
        signIn();
        // A non-member gets no screen, only the toast.
        assertNull(tap(10004));
        assertEquals("会员可查看", toast());
        // A member's sign-in answer: the stand-in's own with ishy true
        java.lang.reflect.Field field = StubServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        // The live route map is edited in place, so the replacement applies to the next sign-in.
        Map<String, StubServer.Route> routes = (Map<String, StubServer.Route>) field.get(server);
        StubServer.Route login = routes.get("system/login");
        // Wraps the original answer and sets data.ishy to true.
        routes.put("system/login", (body, token) -> {
            Map<String, Object> answer = (Map<String, Object>) login.answer(body, token);
            ((Map<String, Object>) answer.get("data")).put("ishy", true);
            return answer;
        });
        signIn();
        // Waits until the flag from the sign-in answer has been saved.
        waitFor(() -> SpzUtils.getBoolean("ishy", false));
        // The original route is put back before the tap, so only this one sign-in sees ishy.
        routes.put("system/login", login);
        assertOpens(IMCHomeActivity.class, tap(10004));
    }

    @Test
    public void expertInsightsNeedRights() throws Exception {
        signIn();
        // Function 821 opens nothing and shows the 暂无权限 toast.
        assertNull(tap(821));
        assertEquals("暂无权限", toast());
    }

    @Test
    public void blankSpotMiningWaitsForTheRunningTask() throws Exception {
        signIn();
        WorkFlowTaskBean task = new WorkFlowTaskBean();
        task.setTaskName("空白点挖掘(工作流)");
        task.setTaskStatus(1);
        // With a task of this name and status 1 stored, tap 318 opens nothing and shows the toast.
        AppExecutors.runOnDbThread(() -> App.getDatabase().MyDao().insertWorkFlowTask(task));
        assertNull(tap(318));
        assertEquals("当前有空白点挖掘任务正在进行,请稍后再试", toast());
    }

    @Test
    public void evidenceAgentPostsItsIdForTheAiTab() throws Exception {
        signIn();
        // Function 6 opens no screen. It posts id 1084 carrying 6 for the AI tab, the event
        // AiFragmentTest posts itself to pick the evidence agent.
        assertNull(tap(6));
        EventMessageBean event = events.stream().filter(e -> e.getId() == 1084).findFirst().get();
        assertEquals(6, event.getMessages());
    }
}
