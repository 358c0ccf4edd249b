/*
 * Robolectric tests for the chat reply list adapter, driven the way streamed answers arrive. Rows
 * are appended with addChatMessageList, the last row is extended with notifyLastItem or replaced
 * with refreshLastItem, and the whole list is swapped with setChatMessageList. setUp attaches a
 * fresh adapter to a RecyclerView that serves as the activity's content. The view helper idles the
 * main looper before it looks up a bound holder, so every read sees the latest binding. Each row
 * is built with a function type, a message type, the id m1 and content, either text or a list of
 * thinking steps.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsThinkingBean;
import com.example.infoxmed_android.util.CustomLinkSpan;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.AiChartMessageBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecyclerviewChatAdapterTest {

    private AppCompatActivity activity;
    private RecyclerView recyclerView;
    private RecyclerviewChatAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Starts from an empty mutable list so that appends work; the third constructor argument
        // is null in every test here.
        adapter = new RecyclerviewChatAdapter(activity, new ArrayList<>(), null);
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
    }

    /**
     * Every row shares messageId m1, so chunks sent through notifyLastItem or refreshLastItem
     * match the message already in the list.
     */
    private static AiChartMessageBean row(int functionType, int messageType, Object content) {
        AiChartMessageBean bean = new AiChartMessageBean();
        bean.setFunctionType(functionType);
        bean.setMessageType(messageType);
        bean.setMessageId("m1");
        bean.setContent(content);
        return bean;
    }

    private static WSResponseEvidenceAgentsThinkingBean step(String id, String status) {
        WSResponseEvidenceAgentsThinkingBean step = new WSResponseEvidenceAgentsThinkingBean();
        step.setId(id);
        step.setDisplay("检索" + id);
        step.setStatus(status);
        return step;
    }

    /**
     * Idles first because adapter updates are posted to the main looper; the view is cast to
     * whatever type the caller assigns it to.
     */
    private <T extends View> T view(int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private TextView text(int position, int id) {
        return view(position, id);
    }

    @Test
    public void streamedChunksMergeIntoOneMarkdownRowWithCitationLinks() {
        adapter.addChatMessageList(row(0, 8, "**心衰**一线用药"));
        // Each chunk is appended to the last row instead of adding a row; the [stop] chunk ends
        // the stream, after which the copy bar becomes visible.
        adapter.notifyLastItem(row(0, 8, "包括ACEI[^s1]"));
        adapter.notifyLastItem(row(0, 8, "[stop]"));

        assertEquals(1, adapter.getItemCount());
        TextView content = text(0, R.id.tv_content);
        // The bold markers are rendered away, and the citation [^s1] becomes the visible text $❞,
        // which carries one CustomLinkSpan whose destination is s1.
        assertEquals("心衰一线用药包括ACEI$❞", content.getText().toString());
        CustomLinkSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), CustomLinkSpan.class);
        assertEquals(1, links.length);
        assertEquals("s1", links[0].getDestination());
        assertEquals(View.VISIBLE, view(0, R.id.linearlayoutCopy).getVisibility());
    }

    @Test
    public void thinkingStepsReplaceThePlaceholderAndMergeById() {
        adapter.addChatMessageList(row(1, 1, "心衰怎么治"));
        // The question sits at position 0, so this empty placeholder and the thinking row that
        // replaces it sit at position 1.
        adapter.addChatMessageList(row(0, 8, ""));
        adapter.refreshLastItem(row(6, 49, new ArrayList<>(Arrays.asList(step("a", "Done"), step("b", "Working")))));
        // While step b is still Working, the load label shows the in-progress text.
        assertEquals("正在思考中", text(1, R.id.tv_load).getText().toString());

        // Only step b is sent, now Done; it merges into the existing step with the same id instead
        // of being appended, so all steps are done and the label switches while the row count
        // stays 2.
        adapter.refreshLastItem(row(6, 49, new ArrayList<>(Collections.singletonList(step("b", "Done")))));
        assertEquals("思考完成", text(1, R.id.tv_load).getText().toString());
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void introWithDollarShowsItsTextOnAHolderUsedBySearch() {
        AiChartMessageBean search = row(2, 0, "智能搜索");
        adapter.addChatMessageList(search);
        // A plain intro with no dollar sign keeps the content text hidden.
        assertEquals(View.GONE, text(0, R.id.tv_content).getVisibility());

        // Text before the $ is HTML shown in the content view with its tags stripped, and text
        // after it goes to the copy-writing view; the search-assistant hint is hidden for this
        // row.
        AiChartMessageBean research = row(2, 0, "我可以帮您<b>写综述</b>$帮我写一篇心衰综述");
        research.setFunctionId(1);
        adapter.setChatMessageList(new ArrayList<>(Collections.singletonList(research)));
        TextView content = text(0, R.id.tv_content);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("我可以帮您写综述", content.getText().toString());
        assertEquals("帮我写一篇心衰综述", text(0, R.id.tv_copy_writing).getText().toString());
        assertEquals(View.GONE, view(0, R.id.ll_ai_search_assistant_hint).getVisibility());

        // Rebinding the search row must hide the copy-writing view again, because a reused holder
        // would otherwise keep the previous row's text visible.
        adapter.setChatMessageList(new ArrayList<>(Collections.singletonList(search)));
        assertEquals(View.GONE, view(0, R.id.tv_copy_writing).getVisibility());
    }

    /**
     * Collects every EventMessageBean posted on the default EventBus while it is registered;
     * EventBus needs the class and the subscriber method to be public.
     */
    public static class Events {
        final List<EventMessageBean> got = new ArrayList<>();

        @Subscribe
        public void on(EventMessageBean event) {
            got.add(event);
        }
    }

    @Test
    public void endMarkerOpensTheParameterSheetWhichPosts1057() {
        Events events = new Events();
        // Registered inside the test and removed in finally, so a failing assertion does not leave
        // the collector on the shared default bus.
        EventBus.getDefault().register(events);
        try {
            // The trailing @@ is an end marker: once [stop] arrives, the reply text is replaced by
            // a fixed notice, the message's button type becomes 2, and a parameter sheet with
            // et_content and tv_determine opens in the activity.
            adapter.addChatMessageList(row(0, 8, "需要更多参数@@"));
            adapter.notifyLastItem(row(0, 8, "[stop]"));
            assertEquals("正在为您打开参数，明确更多的内容。AI将为您撰写~", text(0, R.id.tv_content).getText().toString());
            assertEquals(2, adapter.getLastMessage().getTypeButton());

            ((EditText) activity.findViewById(R.id.et_content)).setText("心衰综述");
            // Confirming posts one event with id 1057 carrying the typed text, 0 in messages and
            // APA in object3, and closes the sheet, so tv_determine is no longer found.
            activity.findViewById(R.id.tv_determine).performClick();
            assertEquals(1, events.got.size());
            EventMessageBean posted = events.got.get(0);
            assertEquals(1057, posted.getId());
            assertEquals("心衰综述", posted.getMessage());
            assertEquals(0, posted.getMessages());
            assertEquals("APA", posted.getObject3());
            assertNull(activity.findViewById(R.id.tv_determine));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
