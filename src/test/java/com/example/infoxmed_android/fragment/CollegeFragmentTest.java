/*
 * Robolectric tests for the College tab of NavigationActivity, run against the server behind the
 * inherited server field, with CollegeRoutes reading what that server recorded. college opens the
 * activity and taps the tab. feed flips the tab to the new view, advances the looper past the
 * switch and waits until the feed holds its first page. row finds a TextView in a bound feed row.
 * The tests use inherited helpers such as waitFor, signIn, post, toast, withText and first, and
 * they cover the banner, the search entry, view switching, paging, refresh, likes, collections,
 * failed requests and event 1083.
 */
package com.example.infoxmed_android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.activity.NavigationActivity;
import com.example.infoxmed_android.activity.college.CollegeSearchActivity;
import com.example.infoxmed_android.adapter.home.NewCollegeAdapter;
import com.example.infoxmed_android.base.BaseWebViewActivity;
import com.example.infoxmed_android.bean.my.MyCreationBean;
import com.example.infoxmed_android.databinding.FragmentCollegeBinding;
import com.example.infoxmed_android.net.Urls;
import com.example.infoxmed_android.weight.NewCollegeView;
import com.example.infoxmed_android.weight.OldCollegeTabView;
import com.youth.banner.Banner;
import com.yf.module_data.event.EventMessageBean;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import stubserver.CollegeRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that several feed rows are laid out. */
@Config(qualifiers = "h1200dp")
public class CollegeFragmentTest extends ServerTest {

    /** NavigationActivity with its College tab open. */
    public static NavigationActivity college() {
        // setup drives the activity through create, start and resume, so its views exist before
        // the tab is tapped.
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        activity.findViewById(R.id.tv_tab_college).performClick();
        return activity;
    }

    /** Flips the College tab to the new view and waits for the feed's first page. */
    public static RecyclerView feed(NavigationActivity activity) throws InterruptedException {
        activity.findViewById(R.id.tv_handover).performClick();
        // Advances the main looper by 700 ms so that delayed work posted by the switch runs before
        // the feed RecyclerView is searched for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        RecyclerView list = first(activity.findViewById(R.id.fragment), RecyclerView.class);
        // The first page arrives from the server off the main thread, so this polls until the
        // adapter is non-empty instead of asserting at once.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Works only for rows that are currently laid out; the h1200dp screen makes the first several
     * positions available.
     */
    public static TextView row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void bannerShowsTheCollegeBannersAndATapOpensItsPage() throws Exception {
        NavigationActivity activity = college();
        // Binding the fragment's own view checks that FragmentCollegeBinding still matches the
        // inflated layout, because generated bind throws on a missing view.
        FragmentCollegeBinding.bind(activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CollegeFragment).findFirst().get().getView());
        Banner<?, ?> banner = activity.findViewById(R.id.banner);
        waitFor(() -> banner.getAdapter() != null);
        // The banner items come from the server and load asynchronously, so the adapter is awaited
        // before the count is checked.
        assertEquals(2, banner.getRealCount());
        // ViewPager2 keeps its pages in an internal RecyclerView at child 0; the short idle lets
        // it lay out the first page before the tap.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pages.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").startsWith("https://h5.example/h5pages/#/collegeTopic?id="));
        // The tap is also reported to the server with a tag naming the banner; the report is
        // asynchronous, so the test waits before checking it.
        waitFor(() -> CollegeRoutes.userUA(server).toString().contains("[APP]学院banner"));
        assertTrue(CollegeRoutes.userUA(server).toString().contains("[APP]学院banner"));
    }

    @Test
    public void searchBoxSlidesTheSearchScreenIn() {
        NavigationActivity activity = college();
        activity.findViewById(R.id.customSearchBox).performClick();
        assertEquals(CollegeSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The search screen opens with its own enter and exit animations, which are recorded as
        // the pending transition.
        assertEquals(R.anim.search_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.search_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void handoverFlipsBetweenTheOldAndTheNewView() throws Exception {
        NavigationActivity activity = college();
        FrameLayout body = activity.findViewById(R.id.fragment);
        TextView handover = activity.findViewById(R.id.tv_handover);
        // The old tabbed view is the default body. After feed, the body, the button label, the tab
        // name and the banner background color all switch, and a second tap with the same 700 ms
        // idle restores each of them.
        assertTrue(body.getChildAt(0) instanceof OldCollegeTabView);
        feed(activity);
        assertTrue(body.getChildAt(0) instanceof NewCollegeView);
        assertEquals("切换旧版", handover.getText().toString());
        assertEquals("社区", ((TextView) activity.findViewById(R.id.tv_tab_college)).getText().toString());
        assertEquals(activity.getColor(R.color.color_F5F7FB), ((GradientDrawable) activity.findViewById(R.id.linear_banner).getBackground()).getColor().getDefaultColor());
        handover.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(body.getChildAt(0) instanceof OldCollegeTabView);
        assertEquals("切换新版", handover.getText().toString());
        assertEquals("学院", ((TextView) activity.findViewById(R.id.tv_tab_college)).getText().toString());
        assertEquals(activity.getColor(R.color.color_FFFFFF), ((GradientDrawable) activity.findViewById(R.id.linear_banner).getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void oldViewShowsSevenCategoryPagesAndATabOpensItsPage() throws Exception {
        NavigationActivity activity = college();
        ViewPager pager = activity.findViewById(R.id.popularScienceViewPager);
        // The old view has seven category pages; tapping the 会议直播 tab in the indicator selects
        // page 3 and reports the tag AI$026$001 to the server.
        assertEquals(7, pager.getAdapter().getCount());
        withText(activity.findViewById(R.id.magic_indicator), "会议直播").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("会议直播", pager.getAdapter().getPageTitle(3).toString());
        waitFor(() -> CollegeRoutes.userUA(server).toString().contains("AI$026$001"));
        assertTrue(CollegeRoutes.userUA(server).toString().contains("AI$026$001"));
    }

    @Test
    public void feedShowsTheFirstPageOfSharedCreations() throws Exception {
        RecyclerView list = feed(college());
        // A first page holds 20 items. The date is formatted from epoch milliseconds in the
        // device's default zone, so the expected text is computed the same way here rather than
        // hard-coded.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("肺癌靶向治疗进展综述", row(list, 0, R.id.tv_title).getText().toString());
        assertEquals("李医生", row(list, 0, R.id.tv_name).getText().toString());
        assertEquals("综述", row(list, 0, R.id.tv_type).getText().toString());
        assertEquals("点赞", row(list, 0, R.id.tv_give_like).getText().toString());
        assertEquals("3", row(list, 1, R.id.tv_collection_number).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1765000000000L)), row(list, 0, R.id.tv_time).getText().toString());
    }

    @Test
    public void likeInTheFeedCountsAndTurnsRed() throws Exception {
        // Likes need a signed-in user; the tap is sent to the label's parent view, not to the
        // label itself.
        signIn();
        RecyclerView list = feed(college());
        ((View) row(list, 1, R.id.tv_give_like).getParent()).performClick();
        // The count changes only after the server answers, so the test waits for the new value
        // before it checks the highlight color and the filled icon.
        waitFor(() -> row(list, 1, R.id.tv_give_like).getText().toString().equals("3"));
        assertEquals("3", row(list, 1, R.id.tv_give_like).getText().toString());
        assertEquals(list.getContext().getColor(R.color.color_F57058), row(list, 1, R.id.tv_give_like).getCurrentTextColor());
        ImageView icon = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_give_like);
        assertEquals(R.mipmap.icon_give_like_true, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void collectInTheFeedGoesThroughTheFolderDialogAndBack() throws Exception {
        signIn();
        RecyclerView list = feed(college());
        ((View) row(list, 2, R.id.tv_collection_number).getParent()).performClick();
        // Collecting opens a folder dialog whose folder list loads asynchronously. Choosing the
        // default folder collects the item and raises the count to 3 in the highlight color, and a
        // second tap on the row uncollects it, dropping the count to 2 in the neutral color.
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> withText(dialog.getWindow().getDecorView(), "默认收藏夹") != null);
        withText(dialog.getWindow().getDecorView(), "默认收藏夹").performClick();
        waitFor(() -> row(list, 2, R.id.tv_collection_number).getText().toString().equals("3"));
        assertEquals(list.getContext().getColor(R.color.color_F57058), row(list, 2, R.id.tv_collection_number).getCurrentTextColor());
        ((View) row(list, 2, R.id.tv_collection_number).getParent()).performClick();
        waitFor(() -> row(list, 2, R.id.tv_collection_number).getText().toString().equals("2"));
        assertEquals(list.getContext().getColor(R.color.color_666666), row(list, 2, R.id.tv_collection_number).getCurrentTextColor());
    }

    @Test
    public void lastPageTurnsLoadMoreOffAndPullToRefreshTurnsItBackOn() throws Exception {
        NavigationActivity activity = college();
        RecyclerView list = feed(activity);
        // Scrolling to the end of page one triggers load-more, and page two adds 2 rows to make
        // 22. Reaching its end shows the no-more toast. onRefresh reloads page one with 20 rows,
        // and page two loading again shows that load-more is back on.
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        list.scrollToPosition(21);
        waitFor(() -> "暂无更多".equals(toast()));
        assertEquals("暂无更多", toast());
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((NewCollegeView) ((FrameLayout) activity.findViewById(R.id.fragment)).getChildAt(0)).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void uncollectAnsweredAfterTheListChangedLeavesTheNewRowAlone() throws Exception {
        signIn();
        // Item 105 is collected on the server before the feed loads, so the row at index 4 starts
        // collected and the tap sends an uncollect.
        post("system/collect/addCollect", "{\"category\":15,\"itemId\":105}");
        RecyclerView list = feed(college());
        NewCollegeAdapter adapter = (NewCollegeAdapter) list.getAdapter();
        MyCreationBean.DataBean.ListBean clicked = adapter.getDataBeansList().get(4);
        ((View) row(list, 4, R.id.tv_collection_number).getParent()).performClick();
        // The list is replaced before the answer arrives, which shifts every row up by one. The
        // answer must update the clicked bean itself, leaving the bean that now sits at position 4
        // showing its own count of 3.
        adapter.setDataBeans(new ArrayList<>(adapter.getDataBeansList().subList(1, 20)));
        waitFor(() -> clicked.getIfCollect() == 0);
        assertEquals(0, clicked.getIfCollect());
        assertEquals("3", row(list, 4, R.id.tv_collection_number).getText().toString());
    }

    @Test
    public void failedFeedAnswersStopTheSpinnerAndAFailedPageIsAskedAgain() throws Exception {
        NavigationActivity activity = college();
        RecyclerView list = feed(activity);
        NewCollegeView view = (NewCollegeView) ((FrameLayout) activity.findViewById(R.id.fragment)).getChildAt(0);
        SwipeRefreshLayout swipe = first(view, SwipeRefreshLayout.class);
        // Requests are built from the static Urls.BASEURL. The test first points it at a path the
        // server does not serve, so the refresh fails. It then points it at a port found free by
        // opening and closing a ServerSocket, so the load-more request is refused. The original
        // value is restored before the test waits.
        String base = Urls.BASEURL;
        Urls.BASEURL = base + "gone/";
        swipe.setRefreshing(true);
        view.onRefresh();
        int closed;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Urls.BASEURL = "http://127.0.0.1:" + closed + "/";
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        Urls.BASEURL = base;
        // Both failures must stop the refresh spinner.
        waitFor(() -> !swipe.isRefreshing());
        assertFalse(swipe.isRefreshing());
        // Each poll scrolls away and back to trigger load-more again; it succeeds once the failed
        // second page is fetched from the restored address and the list reaches 22.
        waitFor(() -> {
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            list.scrollToPosition(19);
            return list.getAdapter().getItemCount() == 22;
        });
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void event1083MovesOnlyTheCountWhoseFlagChanged() throws Exception {
        RecyclerView list = feed(college());
        // The event for item 104, shown at row 3, carries a like flag of 0 in object and a collect
        // flag of 1 in object1; only the count whose flag differs from the row's current state
        // moves.
        EventMessageBean liked = new EventMessageBean(104, 1083);
        liked.setObject(0);
        liked.setObject1(1);
        EventBus.getDefault().post(liked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", row(list, 3, R.id.tv_give_like).getText().toString());
        assertEquals("1", row(list, 3, R.id.tv_collection_number).getText().toString());
    }

    @Test
    public void likeRefusedByTheServerLeavesTheRowAsItWas() throws Exception {
        // No signIn here, so the server refuses the like. The test waits half a second of real
        // time, then checks that the count, color and icon are unchanged.
        RecyclerView list = feed(college());
        ((View) row(list, 4, R.id.tv_give_like).getParent()).performClick();
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("3", row(list, 4, R.id.tv_give_like).getText().toString());
        assertEquals(list.getContext().getColor(R.color.color_666666), row(list, 4, R.id.tv_give_like).getCurrentTextColor());
        ImageView icon = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_give_like);
        assertEquals(R.mipmap.icon_give_like, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
