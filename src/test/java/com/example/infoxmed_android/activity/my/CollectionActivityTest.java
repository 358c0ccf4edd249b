/*
 * Checks the collection folder screen. collect() files items into named folders through
 * AddFolderDialog on a bare activity, and open() starts CollectionActivity for a folder name.
 * list() waits until a pager page holds a given number of rows and its list is shown exactly when
 * it has rows. Tests cover the twelve category pages, search passed to every page and cleared
 * again, and manage mode with ticking and moving items between folders on three kinds of page.
 * They also cover leaving manage mode on a tab tap, refusing to move with nothing ticked, and
 * uncollecting from the community page.
 */
package com.example.infoxmed_android.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.fragment.collection.AcademicMeetingFragment;
import com.example.infoxmed_android.fragment.collection.CommunityContentFragment;
import com.example.infoxmed_android.weight.CustomSearchBox;
import com.example.infoxmed_android.weight.dialog.AddFolderDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionActivityTest extends ServerTest {

    /** Collects an item into a new folder through the app's own folder dialog. */
    private static void collect(int category, int itemId, String folder) throws InterruptedException {
        // A bare Activity hosts the dialog, so collecting does not depend on any app screen.
        AddFolderDialog dialog = new AddFolderDialog(Robolectric.buildActivity(Activity.class).setup().get(), category, itemId);
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        first(root, EditText.class).setText(folder);
        withText(root, "新建并收藏").performClick();
        // The dialog closing is taken as the collect having finished, so the next call starts from
        // the stored state.
        waitFor(() -> !dialog.isShowing());
    }

    private static CollectionActivity open(String folder) {
        Intent intent = new Intent().setClassName("com.example.infoxmed_android", CollectionActivity.class.getName());
        return Robolectric.buildActivity(CollectionActivity.class, intent.putExtra("folderName", folder)).setup().get();
    }

    private static ViewPager pager(CollectionActivity activity) {
        return activity.findViewById(R.id.viewPager);
    }

    private static Fragment page(CollectionActivity activity, int index) {
        // Fetches the page through the pager adapter by index, in the adapter's order of twelve
        // pages, rather than through the fragment manager.
        return (Fragment) pager(activity).getAdapter().instantiateItem(pager(activity), index);
    }

    /** The list of a page once it holds this many rows. */
    private static RecyclerView list(CollectionActivity activity, int index, int rows) throws InterruptedException {
        RecyclerView list = first(page(activity, index).getView(), RecyclerView.class);
        // Also requires the list to be shown only when it has rows. For example, 0 rows needs a
        // hidden list, which is what lets the empty-page placeholder show.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.isShown() == (rows > 0));
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    private static boolean ticking(RecyclerView list) {
        // Manage mode is read from whether the first row's checkbox is shown, so row 0 must be
        // laid out.
        return row(list, 0).findViewById(R.id.cb_select).isShown();
    }

    @Test
    public void folderShowsEachCategoryOnItsOwnPage() throws Exception {
        signIn();
        // Three items share one folder across two categories, and one goes to another folder, so
        // the screen must show only its own items, each on its category's page.
        collect(16, 3, "会议夹");
        collect(16, 25, "会议夹");
        collect(15, 101, "会议夹");
        collect(16, 5, "别的夹");
        CollectionActivity activity = open("会议夹");
        assertEquals("会议夹", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // The pager has twelve pages whatever the folder holds. The meetings sit on index 11, and
        // the category 15 item on index 3.
        assertEquals(12, pager(activity).getAdapter().getCount());
        assertTrue(withText(activity.findViewById(R.id.magic_indicator), "学术会议") != null);
        RecyclerView meetings = list(activity, 11, 2);
        assertEquals("美国临床肿瘤学会年会 2005", title(meetings, 0));
        assertEquals("欧洲肿瘤内科学会年会 2022", title(meetings, 1));
        assertEquals("肺癌靶向治疗进展综述", title(list(activity, 3, 1), 0));
        // Page 4 has no items, so its list is hidden and the empty text is shown instead.
        list(activity, 4, 0);
        assertTrue(withText(page(activity, 4).getView(), "暂无数据").isShown());
    }

    @Test
    public void searchReachesAllTwelvePagesAndClearingRestores() throws Exception {
        signIn();
        collect(16, 6, "搜索夹");
        collect(16, 26, "搜索夹");
        CollectionActivity activity = open("搜索夹");
        list(activity, 11, 2);
        CustomSearchBox box = activity.findViewById(R.id.customSearchBox);
        box.getEditText().setText("ESMO");
        box.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search text reaches every page's arguments, including pages not yet viewed.
        for (int i = 0; i < 12; i++) {
            assertEquals("ESMO", page(activity, i).getArguments().getString("searchContent"));
        }
        assertTrue(page(activity, 3) instanceof CommunityContentFragment);
        assertTrue(page(activity, 11) instanceof AcademicMeetingFragment);
        assertEquals("欧洲肿瘤内科学会年会 2023", title(list(activity, 11, 1), 0));
        // The clear button is found by its text. Clearing brings back both conferences.
        withText(box, "×").performClick();
        assertEquals("美国临床肿瘤学会年会 2008", title(list(activity, 11, 2), 0));
    }

    @Test
    public void manageAndMoveOnTheMeetingsPageMoveTheTickedConference() throws Exception {
        signIn();
        collect(16, 7, "移出夹");
        collect(16, 8, "移出夹");
        collect(16, 9, "移入夹");
        CollectionActivity activity = open("移出夹");
        pager(activity).setCurrentItem(11);
        RecyclerView meetings = list(activity, 11, 2);
        // Manage is toggled on, off and on again. The move bar shows only after the third tap,
        // once the looper has idled.
        activity.findViewById(R.id.tv_manage).performClick();
        activity.findViewById(R.id.tv_manage).performClick();
        assertFalse(activity.findViewById(R.id.relative_move).isShown());
        activity.findViewById(R.id.tv_manage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.relative_move).isShown());
        // In manage mode a row tap ticks its checkbox instead of opening the item.
        row(meetings, 0).performClick();
        assertTrue(((CheckBox) row(meetings, 0).findViewById(R.id.cb_select)).isChecked());
        activity.findViewById(R.id.tv_move).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> withText(dialog, "移入夹") != null);
        // The move dialog lists the other folders but not the current one.
        assertNull(withText(dialog, "移出夹"));
        withText(dialog, "移入夹").performClick();
        // After the move the page reloads with one row left and leaves manage mode.
        assertEquals("美国临床肿瘤学会年会 2010", title(list(activity, 11, 1), 0));
        assertFalse(activity.findViewById(R.id.relative_move).isShown());
        assertFalse(ticking(meetings));
        // Checks on the server that the target folder now holds both the moved item and the one
        // already there.
        String moved = post("system/collect/getFolderCollectList", "{\"category\":16,\"folderName\":\"移入夹\"}");
        assertTrue(moved.contains("ASCO Annual Meeting 2009") && moved.contains("ASCO Annual Meeting 2011"));
    }

    @Test
    public void manageAndMoveOnAPopularSciencePageMoveItWithItsOwnCategory() throws Exception {
        signIn();
        collect(12, 501, "科普夹");
        collect(12, 503, "科普夹");
        collect(12, 502, "科普目标夹");
        CollectionActivity activity = open("科普夹");
        pager(activity).setCurrentItem(8);
        RecyclerView videos = list(activity, 8, 2);
        activity.findViewById(R.id.tv_manage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ticking(videos));
        row(videos, 0).performClick();
        activity.findViewById(R.id.tv_move).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> withText(dialog, "科普目标夹") != null);
        withText(dialog, "科普目标夹").performClick();
        list(activity, 8, 1);
        assertFalse(activity.findViewById(R.id.relative_move).isShown());
        // The moved item keeps its category 12 in the target folder.
        assertTrue(post("system/collect/getFolderCollectList", "{\"category\":12,\"folderName\":\"科普目标夹\"}").contains("501"));
    }

    @Test
    public void manageAndMoveOnTheCommunityPageMoveTheTickedPost() throws Exception {
        signIn();
        collect(15, 103, "社区移出夹");
        collect(15, 104, "社区移入夹");
        CollectionActivity activity = open("社区移出夹");
        pager(activity).setCurrentItem(3);
        RecyclerView community = list(activity, 3, 1);
        activity.findViewById(R.id.tv_manage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ticking(community));
        row(community, 0).performClick();
        activity.findViewById(R.id.tv_move).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> withText(dialog, "社区移入夹") != null);
        withText(dialog, "社区移入夹").performClick();
        waitFor(() -> !activity.findViewById(R.id.relative_move).isShown());
        assertFalse(ticking(community));
        assertTrue(post("system/collect/getFolderCollectList", "{\"category\":15,\"folderName\":\"社区移入夹\"}").contains("103"));
    }

    @Test
    public void tabTapLeavesManageModeOnThePageItWasOn() throws Exception {
        signIn();
        collect(2, 1, "资讯夹");
        CollectionActivity activity = open("资讯夹");
        pager(activity).setCurrentItem(4);
        RecyclerView consulting = list(activity, 4, 1);
        activity.findViewById(R.id.tv_manage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ticking(consulting));
        // Tapping another tab's title leaves manage mode on the page that was in it, not only on
        // the new page.
        withText(activity.findViewById(R.id.magic_indicator), "文献").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, pager(activity).getCurrentItem());
        assertFalse(activity.findViewById(R.id.relative_move).isShown());
        assertFalse(ticking(consulting));
    }

    @Test
    public void moveWithNothingTickedOrOnAPageThatFailedAsksToChoose() throws Exception {
        // Before signIn this folder's page shows no rows, so move with nothing to tick asks the
        // user to choose.
        CollectionActivity refused = open("空夹");
        pager(refused).setCurrentItem(11);
        list(refused, 11, 0);
        refused.findViewById(R.id.tv_manage).performClick();
        refused.findViewById(R.id.tv_move).performClick();
        assertEquals("请选择", toast());
        signIn();
        collect(16, 10, "空夹");
        CollectionActivity activity = open("空夹");
        pager(activity).setCurrentItem(11);
        list(activity, 11, 1);
        // With a loaded row but none ticked, move again asks to choose and opens no folder dialog.
        activity.findViewById(R.id.tv_manage).performClick();
        activity.findViewById(R.id.tv_move).performClick();
        assertEquals("请选择", toast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.example.infoxmed_android.weight.dialog.MobileFavoritesDialog);
    }

    @Test
    public void uncollectOnTheCommunityPageReloadsItAndBackCloses() throws Exception {
        signIn();
        collect(15, 102, "社区夹");
        CollectionActivity activity = open("社区夹");
        RecyclerView community = list(activity, 3, 1);
        // The collect count shown on the post, read before it is uncollected.
        assertEquals("4", ((TextView) row(community, 0).findViewById(R.id.tv_collection_number)).getText().toString());
        // Tapping the collect area of a community row uncollects it, and the page reloads empty.
        row(community, 0).findViewById(R.id.lin_collection).performClick();
        waitFor(() -> withText(page(activity, 3).getView(), "暂无数据").isShown());
        assertTrue(withText(page(activity, 3).getView(), "暂无数据").isShown());
        assertTrue(post("system/getCollectStatus", "{\"category\":15,\"itemId\":102}").contains("\"data\":false"));
        // The back icon finishes the activity.
        activity.findViewById(R.id.title_leftIco).performClick();
        assertTrue(activity.isFinishing());
    }
}
