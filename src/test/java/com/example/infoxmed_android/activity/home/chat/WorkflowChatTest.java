/*
 * Base class for the workflow chat tests. Each test signs in after setting a short step delay on
 * the workflow routes. It then opens ChatActivity through open(), which records each controller.
 * tearDown stops the global timers, dismisses the floating dot and then destroys every recorded
 * controller. The static helpers read the chat adapter's row list, the last row and its view, type
 * and send a message, and turn a row's content into its progress steps, so tests can count the
 * finished steps.
 */
package com.example.infoxmed_android.activity.home.chat;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.adapter.home.chat.ChatAdapter;
import com.example.infoxmed_android.manager.chat.GlobalTimerManager;
import com.example.infoxmed_android.weight.view.FloatDotView;
import com.yf.module_data.home.ai.ChartMessageBean;
import com.yf.module_data.home.ai.more.WSResponseBlankSpotLoadBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.WorkflowRoutes;

/** A signed-in user with workflow chats opened against the stand-in; closed after each test. */
public abstract class WorkflowChatTest extends ServerTest {
    /**
     * Holds every controller built by open(), so tearDown can destroy each one. An activity built
     * some other way is not destroyed unless it is added here.
     */
    protected final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Sets the per-step delay of the workflow routes to 20 ms before signing in, so the delay
        // holds for the whole test.
        WorkflowRoutes.stepMillis = 20;
        signIn();
    }

    @After
    public void tearDown() {
        // The timer manager and the floating dot are reached statically rather than through an
        // activity, so they are cleared here as well as destroying the activities.
        GlobalTimerManager.getInstance().stopAllTasks();
        FloatDotView.dismiss();
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
    }

    ChatActivity open(int functionId, String sId) throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ChatActivity.class)
                .putExtra("functionId", functionId).putExtra("sId", sId);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        opened.add(controller);
        ChatActivity activity = controller.get();
        // open() returns only after some row with function type 3 is in the adapter, so callers
        // always start from a chat that has loaded. How long it waits is up to waitFor.
        waitFor(() -> rows(activity).stream().anyMatch(row -> row.getFunctionType() == 3));
        return activity;
    }

    static List<ChartMessageBean> rows(ChatActivity activity) {
        // Casts the list's adapter to ChatAdapter. Any other adapter on recyclerviewChat throws
        // ClassCastException.
        return ((ChatAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerviewChat)).getAdapter()).getChatMessageList();
    }

    static ChartMessageBean last(ChatActivity activity) {
        List<ChartMessageBean> rows = rows(activity);
        // Throws IndexOutOfBoundsException on an empty chat. After open() there is at least the
        // row of function type 3.
        return rows.get(rows.size() - 1);
    }

    /** Database reads off the main thread, as Room wants. */
    static <T> T db(java.util.concurrent.Callable<T> read) throws Exception {
        // Each call makes a new single-thread executor and blocks on get(). An exception thrown by
        // the read comes back wrapped in ExecutionException.
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(read).get();
    }

    static String example(ChatActivity activity) {
        // The first child of the question area must be a TextView, or the cast fails.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.ll_question)).getChildAt(0)).getText().toString();
    }

    static View lastRow(ChatActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerviewChat);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // throws NullPointerException if the last row is off screen.
        return list.findViewHolderForAdapterPosition(rows(activity).size() - 1).itemView;
    }

    static void send(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        // What follows the click depends on the activity's send handler. The text field is only
        // filled, not cleared.
        activity.findViewById(R.id.tv_send).performClick();
    }

    static WSResponseBlankSpotLoadBean steps(ChartMessageBean row) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The row's content is a generic object, so it goes to a JSON tree and back to be read as
        // the step bean.
        return gson.fromJson(gson.toJsonTree(row.getContent()), WSResponseBlankSpotLoadBean.class);
    }

    static long done(ChartMessageBean row) {
        // Counts the progress entries marked completed. For example, three steps with two done
        // gives 2.
        return steps(row).getProgress().stream().filter(WSResponseBlankSpotLoadBean.ProgressBean::isCompleted).count();
    }

}
