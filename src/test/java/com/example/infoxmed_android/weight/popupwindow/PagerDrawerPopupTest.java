/*
 * Tests the chat-history drawer. setUp signs in, registers this test on EventBus to capture
 * EventMessageBean posts, and creates a host activity; tearDown unregisters it. ask() creates
 * conversations by posting straight to chatStream with the stored token and reading sessionId from
 * the response body, so the drawer has history to list. openDrawer shows a PagerDrawerPopup and
 * waits for a given title. The tests cover picking an entry, which posts an event with its session
 * id and closes the drawer, and long-press deletion, both when it succeeds and when the session
 * was already deleted.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.app.Activity;
import android.view.View;

import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.net.Urls;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.yf.module_base.util.sp.SpzUtils;
import com.yf.module_data.event.EventMessageBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PagerDrawerPopupTest extends ServerTest {
    private final List<EventMessageBean> events = new ArrayList<>();
    private Activity activity;

    @Subscribe
    public void on(EventMessageBean event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        signIn();
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Asks the stand-in a question as the signed-in user; returns the new conversation's id. */
    private static String ask(int functionId, String question) throws Exception {
        // Built by hand with a plain OkHttpClient and the value saved under "token" as the
        // Authorization header.
        Request request = new Request.Builder().url(Urls.BASEURL + "infoxmed20/chatStream")
                .header("Authorization", SpzUtils.getString("token"))
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"functionId\":" + functionId + ",\"content\":\"" + question + "\"}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Takes the first "sessionId" value made of word characters (letters, digits and
            // underscore); the whole streamed body is read first.
            Matcher m = Pattern.compile("\"sessionId\":\"(\\w+)\"").matcher(response.body().string());
            // Fails the test when the response carries no session id at all.
            assertTrue(m.find());
            return m.group(1);
        }
    }

    private BasePopupView openDrawer(String title) throws InterruptedException {
        BasePopupView drawer = new XPopup.Builder(activity).asCustom(new PagerDrawerPopup(activity, activity, null)).show();
        waitFor(() -> withText(drawer, title) != null);
        return drawer;
    }

    @Test
    public void listsTheGroupedHistoryAndAPickOpensIt() throws Exception {
        // Two conversations created moments apart are both dated today, so both sit under the "今天"
        // heading.
        ask(0, "阿司匹林的用法");
        String sessionId = ask(1, "心衰的治疗");
        BasePopupView drawer = openDrawer("心衰的治疗");
        assertNotNull(withText(drawer, "今天"));
        assertNotNull(withText(drawer, "阿司匹林的用法"));

        ((View) withText(drawer, "心衰的治疗").getParent()).performClick();

        // A pick posts exactly one event, with id 1064 and the picked conversation's session id as
        // its object, then closes the drawer.
        assertEquals(1, events.size());
        assertEquals(1064, events.get(0).getId());
        assertEquals(1, events.get(0).getMessages());
        assertEquals(sessionId, events.get(0).getObject());
        assertFalse(drawer.isShow());
    }

    @Test
    public void longPressDeletesAfterConfirmingAndShowsARefusal() throws Exception {
        ask(0, "高血压用药");
        String gone = ask(0, "已在别处删除");
        BasePopupView drawer = openDrawer("高血压用药");
        // The long-press menu is searched in the activity's content view rather than the drawer;
        // the confirmation dialog is a separate window, reached through ShadowDialog.
        View content = activity.findViewById(android.R.id.content);

        ((View) withText(drawer, "高血压用药").getParent()).performLongClick();
        // The first "删除" is the menu item, and the second is the confirm button in the dialog.
        withText(content, "删除").performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        waitFor(() -> withText(drawer, "高血压用药") == null);
        assertNull(withText(drawer, "高血压用药"));
        // Also checks the backend list, so the deletion is confirmed beyond the drawer's own view.
        assertFalse(post("infoxmed20/getChatHistoryList", "{}").contains("高血压用药"));

        // Deleted directly on the backend, so the open drawer still lists the entry when it is
        // long-pressed.
        post("infoxmed20/deleteChatBySessionId", "{\"sessionId\":\"" + gone + "\"}");
        ((View) withText(drawer, "已在别处删除").getParent()).performLongClick();
        withText(content, "删除").performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        // The refusal "会话不存在" is shown as a toast, and the entry stays in the drawer.
        waitFor(() -> "会话不存在".equals(toast()));
        assertEquals("会话不存在", toast());
        assertNotNull(withText(drawer, "已在别处删除"));
    }
}
