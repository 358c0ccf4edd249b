/*
 * Renders evidence references inside a chat row with Robolectric and checks the collapsed and
 * expanded reference list and which detail screen each tapped entry opens. setUp gives every test
 * a fresh activity whose content view is a single RecyclerView. show() turns the library beans
 * into a message through AIChatManager.getSendMessageData, adds it to a new
 * RecyclerviewChatAdapter, idles the main looper and returns the nested reference list of the
 * first row. Tests then click entries through tap(), which idles again so the nested list has laid
 * out its view holders before one is looked up.
 */
package com.example.infoxmed_android.weight.chat;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.GuideDetailsActivity;
import com.example.infoxmed_android.adapter.home.chat.RecyclerviewChatAdapter;
import com.example.infoxmed_android.base.BaseWebViewActivity;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsListBean;
import com.example.infoxmed_android.manager.chat.AIChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvidenceReferencesTest {
    private AppCompatActivity activity;
    private RecyclerView chat;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so views set on it can be
        // attached and laid out.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        chat = new RecyclerView(activity);
        // Without a layout manager the RecyclerView lays out no children, and getChildAt(0) in
        // show() would return null.
        chat.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(chat);
    }

    /**
     * Each id becomes one document titled name plus id; for example library("循证库", 301) yields a
     * single entry titled "循证库301". With no ids the data list is empty, not null.
     */
    private static WSResponseEvidenceAgentsListBean library(String name, int... ids) {
        WSResponseEvidenceAgentsListBean library = new WSResponseEvidenceAgentsListBean();
        library.setEvidence_db(name);
        library.setData(new ArrayList<>());
        for (int id : ids) {
            WSResponseEvidenceAgentsListBean.DataBean document = new WSResponseEvidenceAgentsListBean.DataBean();
            document.setId(id);
            document.setTitle(name + id);
            library.getData().add(document);
        }
        return library;
    }

    /** Shows the references as the AI tab's type-50 row; returns the list under it. */
    private RecyclerView show(WSResponseEvidenceAgentsListBean... libraries) {
        // Copied into an ArrayList because the list returned by Arrays.asList has a fixed size.
        List<WSResponseEvidenceAgentsListBean> references = new ArrayList<>(Arrays.asList(libraries));
        RecyclerviewChatAdapter adapter = new RecyclerviewChatAdapter(activity, new ArrayList<>(), null);
        // The adapter is attached before the message is added, so the add notifies a list that is
        // already in the layout.
        chat.setAdapter(adapter);
        adapter.addChatMessageList(new AIChatManager(activity).getSendMessageData(4, 6, 50, references));
        // Idling runs the pending layout pass; only after it does the chat have a first child to
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on the reference message being the only row, and therefore child 0.
        return chat.getChildAt(0).findViewById(R.id.recyclerView);
    }

    private void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for positions not yet laid out, so the
        // idle matters after the list has grown.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void referencesShowThreeThenMoreAndOpenTheirSource() {
        RecyclerView list = show(library("循证库", 301, 302, 303), library("指南库", 304));
        // Four documents across two libraries, yet only three rows at first. Numbering starts at 1
        // and runs across libraries in the order they were passed.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("1. 循证库301", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // linearLayoutMore sits in the chat row, not in the nested list, so it is found from the
        // row.
        chat.getChildAt(0).findViewById(R.id.linearLayoutMore).performClick();
        assertEquals(4, list.getAdapter().getItemCount());

        // Position 3 is the fourth entry, id 304 from "指南库"; it opens GuideDetailsActivity with
        // guide_id as an int extra.
        tap(list, 3);
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideDetailsActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(304, guide.getIntExtra("guide_id", 0));
        // Position 0 is id 301 from "循证库"; it opens a web page whose url ends with that id.
        tap(list, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.medapp.example/h5pages/#/ebmDetail?id=301", page.getStringExtra("url"));
    }

    @Test
    public void anIdHeldByTwoLibrariesOpensOnlyTheTappedEntrysLibrary() {
        // Both libraries hold id 7, and position 1 is the "文献库" copy. The final null check proves
        // that exactly one activity was started for the tap.
        RecyclerView list = show(library("指南库", 7), library("文献库", 7));
        tap(list, 1);
        Intent document = shadowOf(activity).getNextStartedActivity();
        // The class name is compared as a string, so this test does not import that activity.
        assertEquals("com.example.infoxmed_android.activity.home.document.DocumentDetailsActivity", document.getComponent().getClassName());
        assertEquals("7", document.getStringExtra("documentId"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
