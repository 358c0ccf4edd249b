/*
 * Robolectric tests drive ChatActivity for three function ids, 318, 5538134 and 5538132, and check
 * its rows, views, the data the server stores, and the local task table. Helpers from
 * WorkflowChatTest open the activity, read its rows, and wait on the main looper. WorkflowRoutes
 * exposes server settings such as stepMillis and the feedback it recorded. Workflow replies appear
 * as progress cards (functionType 4) whose done-step counts are read with done(). A FloatDotView
 * dot backed by the DAO task table shows running tasks. EventBus events for stop, timeout and
 * finish unlock isCanSend.
 */
package com.example.infoxmed_android.activity.home.chat;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.example.infoxmed_android.App;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.DocumentPPTActivity;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.example.infoxmed_android.manager.chat.ChatDataManager;
import com.example.infoxmed_android.manager.chat.GlobalTimerManager;
import com.example.infoxmed_android.weight.CustomSearchBox;
import com.example.infoxmed_android.weight.popupwindow.ParameterPPTPopupWindow;
import com.example.infoxmed_android.weight.view.FloatDotView;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.AiChartMessageBean;
import com.yf.module_data.home.ai.ChartMessageBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.WorkflowRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The workflow chat against the stand-in's stream and stored rows. */
public class ChatActivityTest extends WorkflowChatTest {
    @Test
    public void opensWithTitleWelcomeAndExamples() throws Exception {
        // A null session id opens a new conversation.
        ChatActivity activity = open(318, null);
        View root = activity.getWindow().getDecorView();
        assertEquals("空白点挖掘(工作流)", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // The title's right button is hidden for 318 but shown for 5538134, where it opens the PPT
        // list.
        assertEquals(View.GONE, activity.findViewById(R.id.title_right).getVisibility());
        // For this function the examples row holds four chips.
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.ll_question)).getChildCount());
        String example = example(activity);
        // "换一换" loads the next examples into the same row
        withText(root, "换一换").performClick();
        // "换一换" swaps the chips in place. The row count stays at 2, so no chat row is added.
        waitFor(() -> !example.equals(example(activity)));
        assertNotEquals(example, example(activity));
        assertEquals(2, rows(activity).size());

        ChatActivity ppt = open(5538134, null);
        assertEquals("参会PPT", ((TextView) ppt.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, ppt.findViewById(R.id.title_right).getVisibility());
    }

    @Test
    public void blankSpotReportStreamsProgressThenTheReportAndStartsATask() throws Exception {
        ChatActivity activity = open(318, null);
        String question = example(activity);
        ((ViewGroup) activity.findViewById(R.id.ll_question)).getChildAt(0).performClick();
        // The question follows the two rows present on open, at index 2.
        assertEquals(question, rows(activity).get(2).getContent());
        assertFalse(activity.isCanSend);
        // The stream ends with a functionType 15 row. By then the progress card at index 3 has 10
        // done steps.
        waitFor(() -> last(activity).getFunctionType() == 15);
        ChartMessageBean card = rows(activity).get(3);
        assertEquals(4, card.getFunctionType());
        assertEquals(10, done(card));
        assertNotNull(withText(activity.getWindow().getDecorView(), "空白点挖掘报告：" + question));
        assertTrue(activity.isCanSend);
        // the task: stored with the link id, shown on the dot, polled
        waitFor(() -> FloatDotView.instance != null);
        assertEquals("任务1", FloatDotView.instance.getText().toString());
        // The task is found by the card's messageId, and its taskId equals the card's linkId.
        assertEquals(card.getLinkId(), db(() -> App.getDatabase().MyDao().getWorkFlowTaskByTaskId(card.getMessageId()).getTaskId()));
    }

    @Test
    public void progressCardTicksDoneStepsAndSpinsOnTheCurrentOne() throws Exception {
        // A 3000 ms step keeps the card mid-way long enough to inspect it.
        WorkflowRoutes.stepMillis = 3000;
        ChatActivity activity = open(318, null);
        send(activity, "高血压的研究空白");
        waitFor(() -> last(activity).getFunctionType() == 4 && done(last(activity)) >= 1);
        RecyclerView steps = activity.findViewById(R.id.recyclerView);
        View first = steps.getLayoutManager().findViewByPosition(0);
        // The current step's position equals the done count. With one step done, position 0 shows
        // the tick and position 1 spins.
        View current = steps.getLayoutManager().findViewByPosition((int) done(last(activity)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_load_complete).getVisibility());
        assertEquals("理解研究主题已完成", ((TextView) first.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(View.VISIBLE, current.findViewById(R.id.rotatingArcView).getVisibility());

        // the bar's stop button ends it: the card reads "[对话终止]", the server stops, the task goes
        String sessionId = last(activity).getMessageId();
        // During a stream tv_send acts as stop. Afterwards the card keeps its top hint, shows
        // "[对话终止]" below, and sending is unlocked.
        activity.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "[对话终止]".equals(last(activity).getWorkFlowBottomHint()));
        assertEquals("报告生成中", last(activity).getWorkFlowTopHint());
        assertTrue(activity.isCanSend);
        // The wait gives the server time after the stop. The stored detail must then contain no
        // row of responseMessageType 43.
        Thread.sleep(1000);
        String stored = post("infoxmed20/getChatDetailBySessionId", "{\"sessionId\":\"" + sessionId + "\"}");
        assertFalse(stored.contains("\"responseMessageType\":43"));
        waitFor(() -> FloatDotView.instance == null);
        assertNull(db(() -> App.getDatabase().MyDao().getWorkFlowTaskByTaskId(sessionId)));
    }

    @Test
    public void conferencePptPicksDocumentsThenOutlineThenPpt() throws Exception {
        ChatActivity activity = open(5538134, null);
        send(activity, "高血压诊疗进展");
        // typeButton 2 marks the row that carries the "点我选择>>" document-pick link.
        waitFor(() -> last(activity).getTypeButton() == 2);
        TextView pick = findPickText(activity);
        assertTrue(pick.getText().toString().endsWith("点我选择>>"));
        Spanned text = (Spanned) pick.getText();
        // Calling the span's onClick does what a tap on the link does.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(pick);
        ParameterPPTPopupWindow sheet = first(activity.getWindow().getDecorView(), ParameterPPTPopupWindow.class);
        // Confirming the sheet unchanged keeps the system's choice of documents.
        sheet.findViewById(R.id.tv_determine).performClick();
        // the topic with the system's choice, then the outline from the matching documents
        waitFor(() -> last(activity).getMessageType() == 48);
        List<ChartMessageBean> rows = rows(activity);
        // The topic bubble is third from last (functionType 13). It has no attachment because no
        // documents were picked by hand, unlike the two in handPickedDocumentsComeBackThrough1051.
        assertEquals(13, rows.get(rows.size() - 3).getFunctionType());
        assertNull(rows.get(rows.size() - 3).getAttachment());
        EditText outline = lastRow(activity).findViewById(R.id.et_outline);
        assertTrue(outline.getText().toString().contains("文献解读：高血压患者血压控制目标的循证指南"));
        assertTrue(activity.isCanSend);

        // "生成PPT" (1078) streams the PPT progress, then the PPT row; the task is "参会PPT"
        lastRow(activity).findViewById(R.id.tv_generate).performClick();
        waitFor(() -> last(activity).getFunctionType() == 7);
        assertNotNull(withText(activity.getWindow().getDecorView(), "已为您生成PPT：高血压诊疗进展"));
        // The PPT progress card (messageType 45) reaches 6 done steps.
        assertEquals(6, done(rows(activity).stream().filter(row -> row.getMessageType() == 45).findFirst().get()));
        waitFor(() -> FloatDotView.instance != null);
        assertEquals("参会PPT", db(() -> App.getDatabase().MyDao().getAllWorkFlowTask().get(0).getTaskName()));

        // the PPT list
        activity.findViewById(R.id.title_right).performClick();
        // Robolectric only records the started intent, so the test builds DocumentPPTActivity
        // itself and adds it to opened.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentPPTActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DocumentPPTActivity> list = Robolectric.buildActivity(DocumentPPTActivity.class, next).setup();
        opened.add(list);
        waitFor(() -> withText(list.get().getWindow().getDecorView(), "高血压诊疗进展") != null);

        // reopened, the conversation comes back with its cards
        GlobalTimerManager.getInstance().stopAllTasks();
        String sessionId = db(() -> App.getDatabase().MyDao().getAllWorkFlowTask().get(0).getSessionId());
        ChatActivity again = open(5538134, sessionId);
        waitFor(() -> last(again).getFunctionType() == 7);
        List<Integer> types = new ArrayList<>();
        for (ChartMessageBean row : rows(again)) {
            types.add(row.getFunctionType());
        }
        // The restored conversation has nine rows in this order. The pick row at index 3 keeps
        // typeButton 2.
        assertEquals(Arrays.asList(2, 3, 1, 0, 13, 4, 4, 4, 7), types);
        assertEquals(2, rows(again).get(3).getTypeButton());
        assertTrue(again.isCanSend);
        // the same manager loads the history again with the same cards
        ChatDataManager manager = new ChatDataManager(again);
        List<List<ChartMessageBean>> loads = new ArrayList<>();
        // Each call hands one list to the callback. It is called twice to show that a repeated
        // load gives the same cards.
        manager.getChatDetailBySessionId(sessionId, loads::add);
        waitFor(() -> loads.size() == 1);
        manager.getChatDetailBySessionId(sessionId, loads::add);
        waitFor(() -> loads.size() == 2);
        List<Integer> reloaded = new ArrayList<>();
        for (ChartMessageBean row : loads.get(1)) {
            reloaded.add(row.getFunctionType());
        }
        // The loaded history lacks the two opening rows: types.subList(2, 9) is [1, 0, 13, 4, 4,
        // 4, 7].
        assertEquals(types.subList(2, 9), reloaded);
    }

    /**
     * Only the rows currently attached to the RecyclerView are scanned. The last match is
     * returned, or null if no row matches.
     */
    private static TextView findPickText(ChatActivity activity) {
        TextView found = null;
        RecyclerView list = activity.findViewById(R.id.recyclerviewChat);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_content);
            if (content != null && content.getText().toString().contains("点我选择")) {
                found = content;
            }
        }
        return found;
    }

    @Test
    public void handPickedDocumentsComeBackThrough1051() throws Exception {
        ChatActivity activity = open(5538134, null);
        LiteratureBean.DataBean one = new LiteratureBean.DataBean();
        one.setDocTitle("糖尿病合并高血压的降压治疗研究");
        LiteratureBean.DataBean two = new LiteratureBean.DataBean();
        two.setDocTitle("肺癌靶向治疗进展");
        // "modify" on a topic bubble (1052) opens the sheet with its documents
        EventMessageBean modify = new EventMessageBean("高血压", 1052);
        modify.setObject(new ArrayList<>(Arrays.asList(one, two)));
        EventBus.getDefault().post(modify);
        ParameterPPTPopupWindow sheet = first(activity.getWindow().getDecorView(), ParameterPPTPopupWindow.class);
        sheet.findViewById(R.id.tv_selected_change).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<PPTGeneratedSelectLiteratureActivity> picker = Robolectric.buildActivity(PPTGeneratedSelectLiteratureActivity.class, intent).setup();
        opened.add(picker);
        View root = picker.get().getWindow().getDecorView();
        // With both documents preselected, this tap drops the second. The search result added
        // below brings the count back to two.
        withText(root, "肺癌靶向治疗进展").performClick();
        // a keyword search in the literature database; a blank one is refused
        EditText search = ((CustomSearchBox) picker.get().findViewById(R.id.customSearchBox)).getEditText();
        // Searching with an empty box is refused with a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键词", toast());
        search.setText("血压");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> withText(root, "高血压患者血压控制目标的循证指南") != null);
        // One child of ll_documents is not a result, hence the minus one. Two titles match "血压".
        assertEquals(2, ((ViewGroup) picker.get().findViewById(R.id.ll_documents)).getChildCount() - 1);
        withText(root, "高血压患者血压控制目标的循证指南").performClick();
        picker.get().findViewById(R.id.cb_need).performClick();
        picker.get().findViewById(R.id.tv_determine).performClick();
        assertEquals("已选择 2篇 文献", ((TextView) sheet.findViewById(R.id.tv_selected_number)).getText().toString());
        sheet.findViewById(R.id.tv_determine).performClick();
        waitFor(() -> last(activity).getMessageType() == 48);
        ChartMessageBean topic = rows(activity).get(rows(activity).size() - 3);
        // The topic row carries the two picked documents, and cb_need sets its need flag.
        assertEquals(2, ((List<?>) topic.getAttachment()).size());
        assertTrue(topic.isNeed());
        assertTrue(((EditText) lastRow(activity).findViewById(R.id.et_outline)).getText().toString()
                .contains("文献解读：高血压患者血压控制目标的循证指南"));
    }

    @Test
    public void replyRowActionsLikeAndCopyWithoutCodeBlocks() throws Exception {
        ChatActivity activity = open(5538132, null);
        send(activity, "你好");
        waitFor(() -> last(activity).isStop());
        ChartMessageBean reply = last(activity);
        // Markdown content is set by hand and rebound, so the copy shows how formatting is
        // stripped. "**结论**\n```\ncode\n```\n见 `x`" loses its bold marks, its fenced block and its
        // backticks, giving "结论\n\n见 x".
        reply.setContent("**结论**\n```\ncode\n```\n见 `x`");
        ((RecyclerView) activity.findViewById(R.id.recyclerviewChat)).getAdapter().notifyItemChanged(rows(activity).size() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("结论\n\n见 x", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.iv_praise).performClick();
        // The like button's tag turns "true" once the like is accepted.
        waitFor(() -> "true".equals(activity.findViewById(R.id.iv_praise).getTag()));
        // The server keys feedback by "messageId/linkId", and type 1 is the like.
        assertEquals("1", WorkflowRoutes.TREADS.get(reply.getMessageId() + "/" + reply.getLinkId()).get("type").getAsString());
    }

    @Test
    public void timeoutAndFinishUnlockAndAiTabRepliesAreIgnored() throws Exception {
        ChatActivity activity = open(318, null);
        int before = rows(activity).size();
        // Event 1059 is an AI-tab reply. It must leave this chat's rows unchanged.
        EventMessageBean aiReply = new EventMessageBean(1059);
        aiReply.setObject(new AiChartMessageBean());
        EventBus.getDefault().post(aiReply);
        assertEquals(before, rows(activity).size());

        // This sets up a mid-stream state: sending locked, plus an empty last row for the timeout
        // to write into.
        activity.isCanSend = false;
        rows(activity).add(new ChartMessageBean());
        EventBus.getDefault().post(new EventMessageBean(1062));
        assertEquals("链接超时", last(activity).getContent());
        assertTrue(activity.isCanSend);
        // Event 1060 marks the last row stopped.
        EventBus.getDefault().post(new EventMessageBean(1060));
        assertTrue(last(activity).isStop());
    }
}
