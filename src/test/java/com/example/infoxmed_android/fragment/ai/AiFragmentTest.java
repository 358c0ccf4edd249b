/*
 * Drives the AI tab under Robolectric against the test server. Each test builds NavigationActivity
 * through open(), then clicks views, posts EventBus messages and reads the chat adapter's message
 * list to see what AiFragment did with each streamed reply. type only presses send, while ask also
 * waits until the button reads 发送 again, so the reply has finished; last reads the newest message.
 * The assistant type is static, so open switches back to the search assistant, and signOut removes
 * the fragment and clears the token after every test.
 */
package com.example.infoxmed_android.fragment.ai;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.App;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.activity.NavigationActivity;
import com.example.infoxmed_android.activity.my.login.LoginActivity;
import com.example.infoxmed_android.adapter.home.chat.RecyclerviewChatAdapter;
import com.example.infoxmed_android.bean.home.ai.HistoryUsageAssistantBean;
import com.example.infoxmed_android.databinding.FragmentAiBinding;
import com.example.infoxmed_android.manager.chat.AiChatJumpManager;
import com.example.infoxmed_android.weight.popupwindow.AICallPhonePopupWindow;
import com.example.infoxmed_android.weight.popupwindow.CallDurationPopupWindow;
import com.example.infoxmed_android.weight.popupwindow.PagerDrawerPopup;
import com.example.infoxmed_android.weight.view.ReviewWritingParameterPopupWindow;
import com.yf.module_base.util.sp.SpzUtils;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.AiChartMessageBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ChatRoutes;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AI tab: AiFragment inside NavigationActivity, against the server stand-in. */
public class AiFragmentTest extends ServerTest {
    /**
     * Stays null until open runs; signOut skips removing the fragment while it is null.
     */
    private NavigationActivity activity;
    private AiFragment fragment;
    private RecyclerviewChatAdapter adapter;

    private void open() {
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The AI tab is taken as the activity's first fragment, so index 0 is cast to AiFragment.
        fragment = (AiFragment) activity.getSupportFragmentManager().getFragments().get(0);
        adapter = (RecyclerviewChatAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerviewChat)).getAdapter();
        // Runs the main-looper work queued during setup before the test reads the static assistant
        // type or acts on the tab.
        shadowOf(Looper.getMainLooper()).idle();
        // The assistant type is static: it outlives the tab, so each test starts from search
        if (AiFragment.getMCurrentConversationType() != 0) {
            // Any value other than 0 is switched back by tapping the search assistant by its
            // visible name.
            pickAgent(activity.getString(R.string.ai_chart_search_assistant));
        }
    }

    @After
    public void signOut() {
        if (activity != null) {
            // commitNow removes the fragment at once, before the next test builds a new activity.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        // Overwrites the token saved by signIn so a sign-in does not carry into the next test.
        SpzUtils.putString("token", "");
    }

    private View content() {
        return activity.findViewById(android.R.id.content);
    }

    private TextView sendButton() {
        return activity.findViewById(R.id.tv_send);
    }

    /**
     * Sets the input and presses send without waiting. While a reply streams, the same button
     * reads 停止 and a press stops the reply, which the pause test relies on.
     */
    private void type(String question) {
        ((EditText) activity.findViewById(R.id.et_content)).setText(question);
        sendButton().performClick();
    }

    /**
     * Blocks until the button text is 发送 again, which it is once the streamed reply has ended or
     * been stopped.
     */
    private void ask(String question) throws InterruptedException {
        type(question);
        waitFor(() -> "发送".contentEquals(sendButton().getText()));
    }

    /**
     * The count minus one indexes the end of the list, so this throws if the list is empty.
     */
    private AiChartMessageBean last() {
        return adapter.getChatMessageList().get(adapter.getItemCount() - 1);
    }

    /**
     * Tapping the title opens the agent list; the entry is matched by its text, so the name must
     * equal the string resource exactly.
     */
    private void pickAgent(String name) {
        activity.findViewById(R.id.tv_title).performClick();
        withText(activity.findViewById(R.id.ll_agents), name).performClick();
    }

    @Test
    public void askStreamsTheReplyWhileSendingAndSwitchingWait() throws Exception {
        open();
        FragmentAiBinding.bind(fragment.getView());
        type("心衰的治疗");
        assertEquals("停止", sendButton().getText().toString());
        // A second question sent mid-stream is dropped, so the counts below stay at 2.
        fragment.onSendListener("再问一次");
        pickAgent(activity.getString(R.string.ai_chart_research_assistant));
        assertEquals("生成中不能切换", toast());
        // Two items, the question and its one streaming reply; the switch attempt was refused with
        // the toast above.
        assertEquals(2, adapter.getItemCount());

        waitFor(() -> "发送".contentEquals(sendButton().getText()));
        assertEquals(2, adapter.getItemCount());
        assertEquals("心衰的治疗", adapter.getChatMessageList().get(0).getContent());
        // The reply echoes the question in quotes, which ties it to the first question and not to
        // the dropped one.
        assertTrue(((String) last().getContent()).startsWith("关于“心衰的治疗”："));
        assertTrue(last().isStop());
    }

    @Test
    public void switchingShowsTheIntroAndNewChatStartsOver() throws Exception {
        open();
        activity.findViewById(R.id.tv_help).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("/newH5pages/#/aiSearchGuide"));
        activity.findViewById(R.id.tv_new_chat).performClick();
        // New chat on a conversation with no question in it only shows this toast.
        assertEquals("当前已是新对话", toast());

        String research = activity.getString(R.string.ai_chart_research_assistant);
        pickAgent(research);
        // The title shows the agent name followed by " ▾".
        assertEquals(research + " ▾", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // After the switch the last item is the research assistant's intro, with functionId 1 and
        // functionType 2.
        assertEquals(1, last().getFunctionId());
        assertEquals(2, last().getFunctionType());
        ask("肺癌靶向治疗");
        // The reply to a question keeps the agent's functionId 1.
        assertEquals(1, last().getFunctionId());

        activity.findViewById(R.id.tv_new_chat).performClick();
        // New chat drops the exchange and leaves one item, again an intro of type 2.
        assertEquals(1, adapter.getItemCount());
        assertEquals(2, last().getFunctionType());

        // a pick from the bottom assistant list shows that assistant's intro
        fragment.onItemClick(null, 0, null, 3);
        // With these arguments the intro shown has functionId 3, the value of the last argument.
        assertEquals(3, last().getFunctionId());
    }

    @Test
    public void historyNeedsSignInThenOpensADeletableConversation() throws Exception {
        open();
        activity.findViewById(R.id.tv_history).performClick();
        // Signed out, History opens LoginActivity instead of the drawer.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        signIn();
        // Signed in, the button reads 历史; after sign-out it reads 登录, as signOutResets checks.
        assertEquals("历史", ((TextView) activity.findViewById(R.id.tv_history)).getText().toString());
        ask("糖尿病的饮食");
        activity.findViewById(R.id.tv_new_chat).performClick();
        activity.findViewById(R.id.tv_history).performClick();
        PagerDrawerPopup drawer = first(content(), PagerDrawerPopup.class);
        // The drawer fills in after it opens, so the test waits for the conversation, titled by
        // its question and grouped under 今天.
        waitFor(() -> withText(drawer, "糖尿病的饮食") != null);
        assertNotNull(withText(drawer, "今天"));
        ((View) withText(drawer, "糖尿病的饮食").getParent()).performClick();
        // Opening the conversation restores both the question and the reply.
        waitFor(() -> adapter.getItemCount() == 2);
        assertTrue(((String) last().getContent()).startsWith("关于“糖尿病的饮食”"));

        activity.findViewById(R.id.tv_history).performClick();
        // Takes the last child of the content view, the popup added by this second tap, rather
        // than searching by class.
        PagerDrawerPopup again = (PagerDrawerPopup) ((android.view.ViewGroup) content()).getChildAt(((android.view.ViewGroup) content()).getChildCount() - 1);
        waitFor(() -> withText(again, "糖尿病的饮食") != null);
        ((View) withText(again, "糖尿病的饮食").getParent()).performLongClick();
        withText(content(), "删除").performClick();
        // The row's 删除 option opens a dialog, and that dialog's own 删除 button confirms the
        // deletion.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        waitFor(() -> adapter.getItemCount() == 1);
        // Deleting the open conversation leaves only the intro of type 2.
        assertEquals(2, last().getFunctionType());
    }

    @Test
    public void pauseEndsTheReplyWithTheStopMarker() throws Exception {
        open();
        // Slow chunks, so the reply still runs when it is paused on a busy machine
        ChatRoutes.pauseMillis = 1000;
        type("高血压的控制目标是多少");
        // Waits for the first chunk so the stop press lands while the reply still streams.
        waitFor(() -> last().getContent() instanceof String && !((String) last().getContent()).isEmpty());
        sendButton().performClick();
        // The field is static, so it is set to 100 ms here so that later tests and resetMidReply's
        // sleeps do not run at 1000 ms.
        ChatRoutes.pauseMillis = 100;
        waitFor(() -> {
            // Advances main-looper time by 50 ms on each poll so that the work queued by the stop
            // can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ((String) last().getContent()).endsWith("[对话终止]");
        });
        assertTrue(((String) last().getContent()).endsWith("[对话终止]"));
        assertEquals("发送", sendButton().getText().toString());
    }

    @Test
    public void attachedPictureAndDeepThinkingGoWithTheQuestion() throws Exception {
        open();
        activity.findViewById(R.id.tv_upload).performClick();
        activity.findViewById(R.id.tv_photos).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        Uri picture = Uri.parse("content://files.example/picture.png");
        // Registers a few bytes under that uri so the fragment can read the picked file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream("png".getBytes(StandardCharsets.UTF_8)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // Waits until the attachment view shows, so the file goes with the question.
        waitFor(() -> activity.findViewById(R.id.tv_attachment).isShown());
        // Deep thinking is on before asking, so the reply carries reasoning that starts by
        // restating the question.
        activity.findViewById(R.id.tv_deep_thinking).performClick();

        ask("这张图是什么");
        assertTrue(((String) last().getContent()).contains("已收到附件"));
        assertTrue(last().getReasoningContent().startsWith("先弄清问题：这张图是什么"));
        // The reasoning is also shown on screen, not only stored on the message.
        assertNotNull(withText(content(), last().getReasoningContent()));
    }

    @Test
    public void callAsksForTheMicrophoneThenShowsItsLength() throws Exception {
        open();
        activity.findViewById(R.id.tv_call).performClick();
        // Without RECORD_AUDIO, the first tap shows a dialog about microphone access instead of
        // starting the call.
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "访问手机麦克风"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.tv_call).performClick();
        AICallPhonePopupWindow call = first(content(), AICallPhonePopupWindow.class);
        // Three seconds of looper time pass, which the duration popup shows as 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        call.findViewById(R.id.tv_hang_up).performClick();
        // Lets the hang-up work finish before the duration popup is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        CallDurationPopupWindow duration = first(content(), CallDurationPopupWindow.class);
        assertEquals("通话时长 00:03", ((TextView) duration.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void evidenceAgentThinksThenCitesItsReferences() throws Exception {
        open();
        // Posts an event with id 1084 that carries 6, the same pair AiChatJumpManagerTest collects
        // when function 6 is tapped.
        EventBus.getDefault().post(new EventMessageBean(6, 1084));
        assertEquals("循证智能体 ▾", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(withText(activity.findViewById(R.id.ll_agents), activity.getString(R.string.ai_chart_confirming_agent)).isSelected());
        // The call button is hidden for this agent.
        assertFalse(activity.findViewById(R.id.tv_call).isShown());

        ask("高血压的控制目标");
        // Unlike the search assistant, this answer spans several items: index 1 is typed 6, index
        // 2 holds the cited reference and an attachment, and the last item has messageType 50.
        assertEquals(6, adapter.getChatMessageList().get(1).getFunctionType());
        assertNotNull(withText(content(), "思考完成"));
        AiChartMessageBean reply = adapter.getChatMessageList().get(2);
        assertTrue(((String) reply.getContent()).contains("[$❞](201-1)"));
        assertNotNull(reply.getAttachment());
        assertEquals(50, last().getMessageType());
    }

    @Test
    public void recentAssistantsListTheDefaultsThenTheLatestUsed() throws Exception {
        open();
        RecyclerView strip = activity.findViewById(R.id.recyclerView);
        // The strip first lists four default assistants. After a use of 611 is recorded, 文献订阅
        // appears and the count stays 4.
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 4);
        assertNotNull(withText(strip, "空白点挖掘(工作流)"));

        HistoryUsageAssistantBean used = new HistoryUsageAssistantBean();
        used.setUserId(SpzUtils.getSafeUserId());
        used.setFunctionId(611);
        used.setUpdateTime(System.currentTimeMillis());
        Thread insert = new Thread(() -> App.getDatabase().MyDao().insertHistoryUsageAssistant(used));
        insert.start();
        // join makes sure the row exists before the refresh event is posted.
        insert.join();
        // Event 1080 makes the strip reload; AiChatJumpManager posts the same id after each
        // recorded tap.
        EventBus.getDefault().post(new EventMessageBean(1080));
        waitFor(() -> withText(strip, "文献订阅") != null);
        assertEquals(4, strip.getAdapter().getItemCount());
    }

    @Test
    public void evaluationOpensWithItsTitleAndItsChipReadsIt() throws Exception {
        // Signed in before open, so the tap is recorded and not sent to login.
        signIn();
        open();
        RecyclerView strip = activity.findViewById(R.id.recyclerView);
        AiChatJumpManager.handleFunctionClick(activity, 2142);
        // Function 2142 opens a screen titled 智能测评, and the strip then lists it.
        assertEquals("智能测评", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        waitFor(() -> withText(strip, "智能测评") != null);
        assertNotNull(withText(strip, "智能测评"));
    }

    @Test
    public void writingMarkerOpensTheParameterSheet() throws Exception {
        open();
        ask("帮我写一篇综述@@");
        // A question ending in @@ gets this fixed notice as its last message, and the writing
        // parameter popup opens.
        assertEquals("正在为您打开参数，明确更多的内容。AI将为您撰写~", last().getContent());
        assertNotNull(first(content(), ReviewWritingParameterPopupWindow.class));
    }

    /** Resets the tab in the middle of a streamed reply: once that stream would have ended only the intro shows, and the next question starts a new conversation. */
    private void resetMidReply(Runnable reset) throws Exception {
        type("哮喘的长期管理");
        // Waits for the first chunk so the reset hits the stream mid-reply.
        waitFor(() -> last().getContent() instanceof String && !((String) last().getContent()).isEmpty());
        reset.run();
        // Sleeps ten chunk pauses and runs main-looper work after each, so any chunks the old
        // stream still delivered would have reached the list.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(ChatRoutes.pauseMillis);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, adapter.getItemCount());
        assertEquals(2, last().getFunctionType());
        type("哮喘的急性发作");
        // Right after the next send, the first message has no messageId, so the question opens a
        // new conversation instead of continuing the reset one.
        assertNull(adapter.getChatMessageList().get(0).getMessageId());
        // Waits for this reply to end so the next reset starts from an idle tab.
        waitFor(() -> "发送".contentEquals(sendButton().getText()));
    }

    @Test
    public void newChatSignOutAndTheDrawersNewChatStopTheRunningReply() throws Exception {
        signIn();
        open();
        // Three resets are checked: the New chat button, the drawer's 新对话 entry, and event 1000,
        // which signOutResets shows also signs out.
        resetMidReply(() -> activity.findViewById(R.id.tv_new_chat).performClick());
        resetMidReply(() -> {
            activity.findViewById(R.id.tv_history).performClick();
            withText(first(content(), PagerDrawerPopup.class), "新对话").performClick();
        });
        resetMidReply(() -> EventBus.getDefault().post(new EventMessageBean(1000)));
    }

    @Test
    public void signOutResetsAndAHandedOverMessageIsSent() throws Exception {
        signIn();
        open();
        ask("冠心病的二级预防");
        EventBus.getDefault().post(new EventMessageBean(1000));
        // Event 1000 signs out: History reads 登录 and only the intro is left.
        assertEquals("登录", ((TextView) activity.findViewById(R.id.tv_history)).getText().toString());
        assertEquals(1, adapter.getItemCount());

        AiChartMessageBean handed = new AiChartMessageBean();
        handed.setContent("脑卒中的康复");
        handed.setFunctionType(1);
        // Event 1069 hands over a ready message, and the tab sends its content as a question under
        // function type 1.
        EventMessageBean event = new EventMessageBean(1069);
        event.setObject(handed);
        EventBus.getDefault().post(event);
        waitFor(() -> "发送".contentEquals(sendButton().getText()));
        assertTrue(((String) last().getContent()).startsWith("关于“脑卒中的康复”"));
        // the next question follows the handed-over exchange
        ask("脑卒中的二级预防");
        // contains uses equals, so the handed-over bean, or one equal to it, is still in the list
        // after the follow-up question.
        assertTrue(adapter.getChatMessageList().contains(handed));
    }
}
