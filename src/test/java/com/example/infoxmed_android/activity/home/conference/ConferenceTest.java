/*
 * Exercises the conference screens against the test server: the category list on the home screen,
 * the held and upcoming tab lists with paging, search with saved history, the detail page with
 * title copy and content link, and collecting through the folder dialog. Helpers open a screen by
 * class name with extras, wait until a tab's list or the detail title has filled, and read the
 * collect icon by the resource id Robolectric records. Some tests point Urls.BASEURL at an unknown
 * path to make requests fail. Because it is a shared static field, they put the old value back
 * afterwards.
 */
package com.example.infoxmed_android.activity.home.conference;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.activity.home.IMCContentMeetingActivity;
import com.example.infoxmed_android.activity.my.login.LoginActivity;
import com.example.infoxmed_android.databinding.ActivityImclistBinding;
import com.example.infoxmed_android.databinding.ActivityImcsearchBinding;
import com.example.infoxmed_android.databinding.ActivityInternationalMedicalConferenceBinding;
import com.example.infoxmed_android.net.Urls;
import com.example.infoxmed_android.weight.CustomRefreshRecyclerView;
import com.example.infoxmed_android.weight.CustomSearchBox;
import com.example.infoxmed_android.weight.searchhistory.utils.SearchHistoryUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConferenceTest extends ServerTest {

    private static TextView row(RecyclerView list, int position, int id) {
        // The view holder is null when the position is not laid out, so callers scroll or wait for
        // that row first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The list of result page index (0 held, 1 upcoming), once its first answer is in. */
    private static RecyclerView page(FragmentActivity activity, int index) throws InterruptedException {
        // The fragments must already be attached. If fewer than index + 1 exist, get throws.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        RecyclerView list = first(pages.get(index).getView(), RecyclerView.class);
        // The wait needs a count above zero, so a page whose answer is empty would never pass it.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static <T extends FragmentActivity> T open(Class<T> screen, Intent extras) {
        // Sets the target class on the caller's Intent itself, so the extras and the component
        // travel in the same object.
        return Robolectric.buildActivity(screen, extras.setClassName("com.example.infoxmed_android", screen.getName())).setup().get();
    }

    private static IMCDetailPageActivity detail(int id) throws InterruptedException {
        IMCDetailPageActivity detail = open(IMCDetailPageActivity.class, new Intent().putExtra("id", id));
        TextView title = detail.findViewById(R.id.tv_title);
        // The title is filled from the server's answer, so a non-empty title marks the detail as
        // loaded.
        waitFor(() -> title.length() > 0);
        return detail;
    }

    private static int icon(IMCDetailPageActivity detail) {
        // The collect state is told apart by which image resource the icon was created from.
        return shadowOf(((ImageView) detail.findViewById(R.id.title_rightIco)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeListsTheCategoriesAndOpensOne() throws Exception {
        IMCHomeActivity home = Robolectric.buildActivity(IMCHomeActivity.class).setup().get();
        RecyclerView list = first(home.findViewById(R.id.customRefreshRecyclerView), RecyclerView.class);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("国际医学会议", ((TextView) home.findViewById(R.id.title_text)).getText().toString());
        // The server returns three categories. Clicking the first must pass its short type code to
        // the list screen.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("ASCO (美国临床肿瘤学会年会)", row(list, 0, R.id.tv_title).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity only returns the recorded Intent, so just the target class and
        // the extras are checked.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(IMCListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ASCO", next.getStringExtra("type"));
    }

    @Test
    public void categoryShowsHeldAndUpcomingTabsAndPagesToTheEnd() throws Exception {
        IMCListActivity screen = open(IMCListActivity.class, new Intent().putExtra("title", "ASCO").putExtra("type", "ASCO"));
        assertEquals("ASCO", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        RecyclerView held = page(screen, 0);
        // The first page brings 20 rows. Scrolling to the last one, index 19, asks for page 2,
        // which adds 2 rows for a total of 22.
        assertEquals(20, held.getAdapter().getItemCount());
        assertEquals("时间：2003-06-01", row(held, 0, R.id.tv_time).getText().toString());
        held.scrollToPosition(19);
        waitFor(() -> held.getAdapter().getItemCount() > 20);
        assertEquals(22, held.getAdapter().getItemCount());
        // Scrolling to row 21 asks again. The empty answer only raises the toast and leaves the
        // count at 22.
        held.scrollToPosition(21);
        waitFor(() -> "暂无".equals(toast()));
        assertEquals("暂无", toast());
        assertEquals(22, held.getAdapter().getItemCount());
        RecyclerView upcoming = page(screen, 1);
        assertEquals("ASCO Annual Meeting 2031", row(upcoming, 0, R.id.tv_title).getText().toString());
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextScroll() throws Exception {
        IMCListActivity screen = open(IMCListActivity.class, new Intent().putExtra("title", "ASCO").putExtra("type", "ASCO"));
        RecyclerView held = page(screen, 0);
        // Reads the private loadingMore flag so the test knows when the failing request has been
        // dealt with.
        java.lang.reflect.Field loading = CustomRefreshRecyclerView.class.getDeclaredField("loadingMore");
        loading.setAccessible(true);
        // The flag's owner sits two levels above the inner list.
        Object refresh = held.getParent().getParent();
        // The stand-in answers an unknown path with an error, so page 2 fails.
        String base = Urls.BASEURL;
        Urls.BASEURL = base + "down/";
        try {
            // Scrolling to the 20th row asks for page 2 while requests go to the failing path.
            held.scrollToPosition(19);
            waitFor(() -> held.findViewHolderForAdapterPosition(19) != null);
            // When loadingMore is false again the failure has been handled, and only then can the
            // base URL go back.
            waitFor(() -> {
                try {
                    return !loading.getBoolean(refresh);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
        } finally {
            // Put back in finally, so the retry below and later tests reach the working server
            // even if the wait throws.
            Urls.BASEURL = base;
        }
        // Scrolling away and back makes the list reach its end again. The retry must then load
        // page 2, giving 22 rows.
        held.scrollToPosition(0);
        waitFor(() -> held.findViewHolderForAdapterPosition(0) != null);
        held.scrollToPosition(19);
        waitFor(() -> held.getAdapter().getItemCount() > 20);
        assertEquals(22, held.getAdapter().getItemCount());
    }

    @Test
    public void shortListsAskForNoNextPageOnOpening() throws Exception {
        IMCListActivity screen = open(IMCListActivity.class, new Intent().putExtra("title", "ESMO").putExtra("type", "ESMO"));
        page(screen, 0);
        page(screen, 1);
        // A one-element array lets the lambda count its own calls. waitFor keeps polling until the
        // count passes 30, which gives any stray next-page request time to raise a toast.
        int[] polls = {0};
        waitFor(() -> ++polls[0] > 30);
        // Both lists of this category fit in one page, so no further page is asked for and no
        // toast appears.
        assertEquals(null, toast());
    }

    @Test
    public void searchFindsInTheCategoryAndKeepsHistory() throws Exception {
        // History under this key is cleared first, so the empty-history view and the final history
        // check start from nothing.
        SearchHistoryUtils.clearAllSearchHistory(androidx.test.core.app.ApplicationProvider.getApplicationContext(), SearchHistoryUtils.INTERNATIONAL_CONFERENCE_SEARCH);
        IMCSearchActivity search = open(IMCSearchActivity.class, new Intent().putExtra("title", "ESMO").putExtra("type", 1));
        assertTrue(search.findViewById(R.id.tv_no_record_yet).isShown());
        CustomSearchBox box = search.findViewById(R.id.customSearchBox);
        box.getEditText().setText("congress");
        // Starts the search through the keyboard's search action instead of the button.
        box.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs the posted main-thread work so the results pager is shown before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(search.findViewById(R.id.linearlayoutViewPager).isShown());
        RecyclerView held = page(search, 0);
        // The search finds two held conferences in the category, and the history then holds that
        // one term only.
        assertEquals(2, held.getAdapter().getItemCount());
        assertEquals("ESMO Congress 2023", row(held, 1, R.id.tv_title).getText().toString());
        assertEquals("[congress]", SearchHistoryUtils.getSearchHistory(search, SearchHistoryUtils.INTERNATIONAL_CONFERENCE_SEARCH).toString());
    }

    @Test
    public void blankSearchIsRefusedAndNotKept() {
        IMCSearchActivity search = open(IMCSearchActivity.class, new Intent().putExtra("title", "ESMO"));
        ((CustomSearchBox) search.findViewById(R.id.customSearchBox)).getEditText().setText("  ");
        // Input of only spaces counts as blank. The screen shows a toast, keeps the results pager
        // hidden and saves no history.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入关键词", toast());
        assertFalse(search.findViewById(R.id.linearlayoutViewPager).isShown());
        assertTrue(SearchHistoryUtils.getSearchHistory(search, SearchHistoryUtils.INTERNATIONAL_CONFERENCE_SEARCH).isEmpty());
    }

    @Test
    public void detailShowsTheConferenceCopiesItsTitleAndOpensItsContent() throws Exception {
        IMCDetailPageActivity detail = detail(1);
        assertEquals("美国临床肿瘤学会年会 2003", ((TextView) detail.findViewById(R.id.tv_zh_title)).getText().toString());
        assertEquals("第1届年会摘要", ((TextView) detail.findViewById(R.id.tv_conference_summary)).getText().toString().trim());
        detail.findViewById(R.id.tv_title).performClick();
        // The title click copies the English title, not the Chinese one shown in tv_zh_title.
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ASCO Annual Meeting 2003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("标题已复制", toast());
        detail.findViewById(R.id.tv_content_meeting).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // Builds the started Intent into a real activity to check the content it displays.
        IMCContentMeetingActivity content = Robolectric.buildActivity(IMCContentMeetingActivity.class, next).setup().get();
        assertEquals("会议日程与专题", ((TextView) content.findViewById(R.id.tv_content)).getText().toString().trim());
        // The detail of conference 2 must keep its content link hidden.
        assertFalse(detail(2).findViewById(R.id.tv_content_meeting).isShown());
    }

    /**
     * Request body for the collect status of item 3. The category goes as a string here, while the
     * addCollect calls below send a number.
     */
    private static final String STATUS_3 = "{\"category\":\"16\",\"itemId\":3}";

    @Test
    public void collectingNeedsLoginThenCollectsAndUncollects() throws Exception {
        IMCDetailPageActivity loggedOut = detail(3);
        // Before signIn, a tap on the collect icon leads to the login screen instead of a folder
        // dialog.
        loggedOut.findViewById(R.id.title_rightIco).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        signIn();
        IMCDetailPageActivity detail = detail(3);
        detail.findViewById(R.id.title_rightIco).performClick();
        // The dialog fills its folder list from the server, so the test waits for the default
        // folder before tapping it.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> withText(dialog, "默认收藏夹") != null);
        withText(dialog, "默认收藏夹").performClick();
        waitFor(() -> icon(detail) == R.mipmap.icon_cancel_collection);
        assertEquals(R.mipmap.icon_cancel_collection, icon(detail));
        // Asks the server directly, so the stored state is checked and not only the icon.
        assertTrue(post("system/getCollectStatus", STATUS_3).contains("\"data\":true"));
        detail.findViewById(R.id.title_rightIco).performClick();
        waitFor(() -> icon(detail) == R.mipmap.icon_collections);
        assertEquals("取消收藏", toast());
        assertTrue(post("system/getCollectStatus", STATUS_3).contains("\"data\":false"));
    }

    @Test
    public void aNewFolderStaysForOtherCategoriesAfterItsLastItemGoes() throws Exception {
        signIn();
        IMCDetailPageActivity detail = detail(5);
        detail.findViewById(R.id.title_rightIco).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Collecting item 5 into a newly named folder. After it is uncollected, a dialog for
        // category 15, item 1 must still list that folder, so a folder does not go away when it
        // empties.
        first(dialog, android.widget.EditText.class).setText("会议夹");
        withText(dialog, "新建并收藏").performClick();
        waitFor(() -> icon(detail) == R.mipmap.icon_cancel_collection);
        detail.findViewById(R.id.title_rightIco).performClick();
        waitFor(() -> icon(detail) == R.mipmap.icon_collections);
        new com.example.infoxmed_android.weight.dialog.AddFolderDialog(detail, 15, 1).show();
        View creation = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> withText(creation, "会议夹") != null);
        assertTrue(withText(creation, "会议夹") != null);
    }

    @Test
    public void uncollectRefusedByTheServerKeepsTheCollectedState() throws Exception {
        signIn();
        // Collected on the server first, so the detail opens already showing the collected icon.
        post("system/collect/addCollect", "{\"category\":16,\"itemId\":4}");
        IMCDetailPageActivity detail = detail(4);
        waitFor(() -> icon(detail) == R.mipmap.icon_cancel_collection);
        // Removing the item on the server behind the screen makes the screen's own uncollect
        // request get refused.
        post("system/removeCollect", "{\"category\":\"16\",\"itemId\":4}");
        detail.findViewById(R.id.title_rightIco).performClick();
        int[] polls = {0};
        // Gives the refused answer time to come back. The icon must still show collected.
        waitFor(() -> ++polls[0] > 30);
        assertEquals(R.mipmap.icon_cancel_collection, icon(detail));
        detail.findViewById(R.id.title_rightIco).performClick();
        // A second tap must open no folder dialog, since the screen still treats the item as
        // collected.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTapAfterAFailedStatusRequestAsksAgainInsteadOfOpeningTheAddDialog() throws Exception {
        signIn();
        post("system/collect/addCollect", "{\"category\":16,\"itemId\":6}");
        String base = Urls.BASEURL;
        // The status request made while the activity is set up goes to the failing path. BASEURL
        // is put back right after the activity is built.
        Urls.BASEURL = base + "down/";
        IMCDetailPageActivity detail = open(IMCDetailPageActivity.class, new Intent().putExtra("id", 6));
        Urls.BASEURL = base;
        int[] polls = {0};
        // Waits 50 polls so the failed status answer has landed before the tap.
        waitFor(() -> ++polls[0] > 50);
        detail.findViewById(R.id.title_rightIco).performClick();
        // With no known status, the tap asks for the status again instead of opening the add
        // dialog. That answer then shows collected.
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> icon(detail) == R.mipmap.icon_cancel_collection);
        detail.findViewById(R.id.title_rightIco).performClick();
        waitFor(() -> icon(detail) == R.mipmap.icon_collections);
        assertEquals("取消收藏", toast());
    }

    @Test
    public void layoutsHoldTheIdsTheirBindingsName() {
        // The activity is only built, never set up, so this checks the layout ids against the
        // generated bindings without loading any data.
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(Robolectric.buildActivity(IMCHomeActivity.class).get());
        assertTrue(ActivityImclistBinding.inflate(inflater).magicIndicator != null);
        assertTrue(ActivityImcsearchBinding.inflate(inflater).linearlayoutViewPager != null);
        assertTrue(ActivityInternationalMedicalConferenceBinding.inflate(inflater).customRefreshRecyclerView != null);
    }
}
