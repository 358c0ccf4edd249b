/*
 * Tests the follow screen AiAttentionLeadingDynamicActivity, which shows the user's follows in
 * rv_attention and a leading-edge document list inside customRefreshRecyclerView. It also tests
 * AiSearchJournalToDocumentActivity, which lists the documents for one follow. Nearly every test
 * signs in through ServerTest and waits for the screen's server loads. laidOut then forces the
 * RecyclerViews to create row views so that rows can be read and clicked. Other checks cover
 * unfollowing, rows bound before a removal, a blank year count, a squeezed layout and the
 * once-a-day notification that NavigationActivity posts on start.
 */
package com.example.infoxmed_android.activity.home.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.activity.NavigationActivity;
import com.example.infoxmed_android.activity.home.AiSearchJournalToDocumentActivity;
import com.example.infoxmed_android.activity.home.document.DocumentDetailsActivity;
import com.example.infoxmed_android.adapter.home.chat.AiAttentionLeadingDynamicAdapter;
import com.example.infoxmed_android.bean.AiAttentionLeadingDynamicBean;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AiAttentionLeadingDynamicActivityTest extends ServerTest {

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and layout forces a 1000×4000px frame, so the list
     * creates child views for its rows. getChildAt then indexes rows from the top.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @Test
    public void followsOpenTheirDocumentsAndLeadingEdgeOpensAndMarksSeen() throws Exception {
        signIn();
        AiAttentionLeadingDynamicActivity activity = Robolectric.buildActivity(AiAttentionLeadingDynamicActivity.class,
                new Intent().putExtra("functionId", 10005).putExtra("title", "关注前沿动态")).setup().get();
        RecyclerView follows = activity.findViewById(R.id.rv_attention);
        // The leading-edge list is the RecyclerView inside the refresh wrapper, found by type.
        RecyclerView leading = first(activity.findViewById(R.id.customRefreshRecyclerView), RecyclerView.class);
        // Waits until both loads have answered: 3 follows and 4 leading-edge documents for this
        // user.
        waitFor(() -> follows.getAdapter() != null && follows.getAdapter().getItemCount() == 3 && leading.getAdapter().getItemCount() == 4);
        laidOut(follows);
        // The first follow shows 3 documents and an impact factor prefixed with IF and a
        // full-width colon.
        assertEquals("3", ((android.widget.TextView) follows.getChildAt(0).findViewById(R.id.tv_document_num)).getText().toString());
        assertEquals("IF：2.3", ((android.widget.TextView) follows.getChildAt(0).findViewById(R.id.tv_if)).getText().toString());

        // Clicking the third follow opens AiSearchJournalToDocumentActivity with id 3 and type 1.
        // The row-action test opens the same screen with type 2.
        follows.getChildAt(2).performClick();
        Intent keyword = shadowOf(activity).getNextStartedActivity();
        assertEquals(AiSearchJournalToDocumentActivity.class.getName(), keyword.getComponent().getClassName());
        assertEquals("3", keyword.getStringExtra("id"));
        assertEquals("1", keyword.getStringExtra("type"));

        // The first leading-edge row opens document 201 in DocumentDetailsActivity.
        laidOut(leading).getChildAt(0).performClick();
        Intent document = shadowOf(activity).getNextStartedActivity();
        assertEquals("201", document.getStringExtra(DocumentDetailsActivity.DOCUMENT_ID));
        // A condition that never holds, so waitFor runs all 500 polls of 10ms. That is about five
        // seconds in which the request marking the document as seen can finish.
        waitFor(() -> false);
        // After the document is seen, the new-count endpoint answers 3. The expected value is
        // written 3.0 so that it matches a Double.
        assertEquals(3.0, new com.google.gson.Gson().fromJson(post("infoxmed20/getMySubtoDocumentJournalNewCount", "{}"),
                com.example.infoxmed_android.bean.SuccesBean.class).getData());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void withFiveFollowsTheLeadingEdgeListStillShows() throws Exception {
        signIn();
        AiAttentionLeadingDynamicActivity activity = Robolectric.buildActivity(AiAttentionLeadingDynamicActivity.class).setup().get();
        RecyclerView follows = activity.findViewById(R.id.rv_attention);
        waitFor(() -> follows.getAdapter() != null && follows.getAdapter().getItemCount() == 3);
        AiAttentionLeadingDynamicBean five = new com.google.gson.Gson().fromJson(post("infoxmed20/getMySubtoList", "{}"), AiAttentionLeadingDynamicBean.class);
        // Duplicates the first two follows to get five rows. success is called directly, as if the
        // list request had returned this.
        five.getData().addAll(five.getData().subList(0, 2));
        activity.success(five);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(5, follows.getAdapter().getItemCount());
        // A height above 0 means the leading-edge list still got space below the five follows.
        assertTrue(activity.findViewById(R.id.customRefreshRecyclerView).getHeight() > 0);
    }

    @Test
    public void aRowsSecondActionOpensThatRowsDocumentOnThatTab() throws Exception {
        signIn();
        AiSearchJournalToDocumentActivity activity = Robolectric.buildActivity(AiSearchJournalToDocumentActivity.class,
                new Intent().putExtra("id", "1").putExtra("content", "中华心血管病杂志").putExtra("type", "2")).setup().get();
        RecyclerView list = first(activity.findViewById(R.id.customRefreshRecyclerView), RecyclerView.class);
        // Journal id 1 with type 2 lists 3 documents.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        laidOut(list);
        // The first child of frameLayoutBottom is the row's button bar. The last row's bar holds a
        // single button, while the first row's holds at least two.
        LinearLayout lastRowButtons = (LinearLayout) ((FrameLayout) list.getChildAt(2).findViewById(R.id.frameLayoutBottom)).getChildAt(0);
        assertEquals(1, lastRowButtons.getChildCount());
        LinearLayout buttons = (LinearLayout) ((FrameLayout) list.getChildAt(0).findViewById(R.id.frameLayoutBottom)).getChildAt(0);
        // The first row's second button opens document 201 with ITEM_TITLE 翻译, so the pressed
        // button decides which tab opens.
        buttons.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("201", intent.getStringExtra(DocumentDetailsActivity.DOCUMENT_ID));
        assertEquals("翻译", intent.getStringExtra(DocumentDetailsActivity.ITEM_TITLE));
    }

    @Test
    public void unfollowFromTheLongPressConfirmReloads() throws Exception {
        signIn();
        AiAttentionLeadingDynamicActivity activity = Robolectric.buildActivity(AiAttentionLeadingDynamicActivity.class).setup().get();
        RecyclerView follows = activity.findViewById(R.id.rv_attention);
        waitFor(() -> follows.getAdapter() != null && follows.getAdapter().getItemCount() == 3);
        // A long press on the third follow opens a confirm dialog. 确定 sends the unfollow, then the
        // list reloads with two rows and the toast 取消关注成功 appears.
        laidOut(follows).getChildAt(2).performLongClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> follows.getAdapter().getItemCount() == 2);
        assertEquals("取消关注成功", toast());
        assertEquals(2, follows.getAdapter().getItemCount());
    }

    @Test
    public void aSecondUnfollowAfterTheListChangedRemovesItsOwnJournal() throws Exception {
        // A user of its own, so the other tests keep their three follows
        com.example.infoxmed_android.activity.my.login.LoginActivity login = Robolectric.buildActivity(com.example.infoxmed_android.activity.my.login.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.et_phone)).setText("13800000026");
        login.findViewById(R.id.tv_login).performClick();
        // Polls until SpzUtils holds the token issued for this test's user, so the requests below
        // run as that user.
        waitFor(() -> "tk-13800000026".equals(com.yf.module_base.util.sp.SpzUtils.getString("token")));
        AiAttentionLeadingDynamicActivity activity = Robolectric.buildActivity(AiAttentionLeadingDynamicActivity.class).setup().get();
        RecyclerView follows = activity.findViewById(R.id.rv_attention);
        List<AiAttentionLeadingDynamicBean.DataBean> list = new com.google.gson.Gson().fromJson(post("infoxmed20/getMySubtoList", "{}"), AiAttentionLeadingDynamicBean.class).getData();
        // A hand-built adapter given the same list object, so removals made by the adapter show up
        // in list.
        AiAttentionLeadingDynamicAdapter adapter = new AiAttentionLeadingDynamicAdapter(true);
        adapter.setData(list);
        // Two holders of view type 2 are bound to rows 0 and 1 before any removal. Clicking the
        // second after the first removal shrank the list checks which journal it unfollows.
        RecyclerView.ViewHolder first = adapter.createViewHolder(follows, 2);
        RecyclerView.ViewHolder second = adapter.createViewHolder(follows, 2);
        adapter.bindViewHolder(first, 0);
        adapter.bindViewHolder(second, 1);
        first.itemView.performClick();
        waitFor(() -> list.size() == 2);
        second.itemView.performClick();
        waitFor(() -> list.size() == 1);
        assertEquals(1, list.size());
        // The second unfollow removed its own journal rather than the one that moved into position
        // 1, so the journal left is id 3.
        assertEquals(3, list.get(0).getId());
    }

    @Test
    public void aJournalWithAnEmptyYearCountStillShows() throws Exception {
        signIn();
        AiAttentionLeadingDynamicActivity activity = Robolectric.buildActivity(AiAttentionLeadingDynamicActivity.class).setup().get();
        RecyclerView follows = activity.findViewById(R.id.rv_attention);
        waitFor(() -> follows.getAdapter() != null);
        AiAttentionLeadingDynamicBean bean = new com.google.gson.Gson().fromJson(post("infoxmed20/getMySubtoList", "{}"), AiAttentionLeadingDynamicBean.class);
        // A blank yearsCount must still produce a row, showing the count as 0.
        bean.getData().get(0).getJournal().setYearsCount("");
        activity.success(bean);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("文献数量：0", ((android.widget.TextView) laidOut(follows).getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void startPushesOnceADay() throws Exception {
        signIn();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Launching the home screen signed in posts one notification titled 关注前沿动态.
        Robolectric.buildActivity(NavigationActivity.class).setup();
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("关注前沿动态", notification.extras.getString(Notification.EXTRA_TITLE));

        // cancelAll clears that notification, so anything found afterwards came from the second
        // launch.
        manager.cancelAll();
        Robolectric.buildActivity(NavigationActivity.class).setup();
        // There is no condition to wait on, so a fixed 300ms sleep plus idling gives the second
        // launch time to post. Zero notifications means the same day does not push twice.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
    }
}
