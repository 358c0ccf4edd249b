/*
 * Robolectric tests that open AiChatWorkFlowActivity from intent extras, after signing in through
 * ServerTest, and read its rows from RecyclerviewChatAdapter's message list. Each test builds the
 * activity with setup(), polls with waitFor until the server's replies have landed, asserts, and
 * destroys the controller. They check three cases: a question passed in the extras is sent on open
 * and can be stopped and followed by a new one; the examples row shows three chips; and a
 * conversation whose stored history is a single row is not restored.
 */
package com.example.infoxmed_android.activity.home.chat;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.adapter.home.chat.RecyclerviewChatAdapter;
import com.yf.module_data.home.ai.AiChartMessageBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The flow-chart chat opened with AIChatManager's extras. */
public class AiChatWorkFlowActivityTest extends ServerTest {

    @Test
    public void opensWithTitleExamplesAndAPendingQuestion() throws Exception {
        signIn();
        // "chatContent" holds a question that the activity sends by itself once open, as the
        // assertions on the last two rows show.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AiChatWorkFlowActivity.class)
                .putExtra("functionId", 318).putExtra("title", "流程图").putExtra("sId", "none").putExtra("chatContent", "画一张流程图");
        ActivityController<AiChatWorkFlowActivity> controller = Robolectric.buildActivity(AiChatWorkFlowActivity.class, intent).setup();
        AiChatWorkFlowActivity activity = controller.get();
        // The list is fetched once and then polled. The waits and assertions below rely on the
        // adapter adding rows to this same list.
        List<AiChartMessageBean> rows = ((RecyclerviewChatAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerviewChat)).getAdapter()).getChatMessageList();
        // The wait holds until an examples row (functionType 3) exists and the last row is still
        // an empty answer row. At that point the rows end with the question "画一张流程图" followed by
        // "".
        waitFor(() -> rows.stream().anyMatch(row -> row.getFunctionType() == 3) && "".equals(rows.get(rows.size() - 1).getContent()));
        // The title follows functionId 318, not the "title" extra, which was "流程图".
        assertEquals("空白点挖掘(工作流)", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("画一张流程图", rows.get(rows.size() - 2).getContent());
        assertEquals("", rows.get(rows.size() - 1).getContent());
        // While an answer is pending, the send button reads "停止" and a click on it stops the
        // answer instead of sending.
        assertEquals("停止", ((TextView) activity.findViewById(R.id.tv_send)).getText().toString());
        // stop ends the pending question, so the next one is sent
        activity.findViewById(R.id.tv_send).performClick();
        ((EditText) activity.findViewById(R.id.et_content)).setText("再画一张");
        // This second click sends, so the new question becomes the second-to-last row, just above
        // its own answer row.
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals("再画一张", rows.get(rows.size() - 2).getContent());
        controller.destroy();
    }

    @Test
    public void theExamplesRowShowsOneChipPerExampleOfTheAnswer() throws Exception {
        signIn();
        // Without "chatContent" nothing is sent on open, so only the examples load.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AiChatWorkFlowActivity.class).putExtra("functionId", 318).putExtra("sId", "none");
        ActivityController<AiChatWorkFlowActivity> controller = Robolectric.buildActivity(AiChatWorkFlowActivity.class, intent).setup();
        waitFor(() -> controller.get().findViewById(R.id.ll_question) != null);
        LinearLayout chips = controller.get().findViewById(R.id.ll_question);
        // The server holds four examples and the row shows three of them. The check is therefore
        // membership, not order.
        List<String> seeded = Arrays.asList("高血压合并糖尿病的降压治疗研究空白", "老年高血压患者血压控制目标的研究现状", "阿司匹林一级预防的研究空白", "慢性肾病患者降压药物选择的证据缺口");
        assertEquals(3, chips.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(seeded.contains(((TextView) chips.getChildAt(i)).getText().toString()));
        }
        String example = ((TextView) chips.getChildAt(0)).getText().toString();
        // Tapping a chip sends its text as a question, one row above the new answer row.
        chips.getChildAt(0).performClick();
        RecyclerView.Adapter<?> rows = ((RecyclerView) controller.get().findViewById(R.id.recyclerviewChat)).getAdapter();
        assertEquals(example, ((RecyclerviewChatAdapter) rows).getChatMessageList().get(rows.getItemCount() - 2).getContent());
        controller.destroy();
    }

    @Test
    public void aOneRowHistoryIsNotRestored() throws Exception {
        signIn();
        // While its reply streams, a conversation holds only the question
        stubserver.ChatRoutes.pauseMillis = 2000;
        // This raw request with the stored token starts a conversation outside the app, so the
        // session exists with only its question saved.
        okhttp3.Response stream = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(com.example.infoxmed_android.net.Urls.BASEURL + "infoxmed20/chatStream")
                .header("Authorization", com.yf.module_base.util.sp.SpzUtils.getString("token"))
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), "{\"functionId\":318,\"content\":\"问题\"}"))
                .build()).execute();
        // Only the first streamed line is read. The session id is taken from it: a line containing
        // "sessionId":"abc1" gives abc1.
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"sessionId\":\"(\\w+)\"").matcher(stream.body().source().readUtf8Line());
        assertTrue(id.find());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AiChatWorkFlowActivity.class)
                .putExtra("functionId", 318).putExtra("sId", id.group(1));
        ActivityController<AiChatWorkFlowActivity> controller = Robolectric.buildActivity(AiChatWorkFlowActivity.class, intent).setup();
        List<AiChartMessageBean> rows = ((RecyclerviewChatAdapter) ((RecyclerView) controller.get().findViewById(R.id.recyclerviewChat)).getAdapter()).getChatMessageList();
        int before = rows.size();
        // The sleep and the wait whose condition never holds give any history load time to run
        // before the row count is compared.
        Thread.sleep(200);
        waitFor(() -> false);
        assertEquals(before, rows.size());
        stubserver.ChatRoutes.pauseMillis = 100;
        // Closing the held stream ends the response started above.
        stream.close();
        controller.destroy();
    }
}
