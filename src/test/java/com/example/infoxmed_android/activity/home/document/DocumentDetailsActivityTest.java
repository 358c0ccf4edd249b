/*
 * Drives the document detail screen. open() builds the activity for a document id and an optional
 * starting tab title, and waits until the tab strip has the expected number of tabs. page() then
 * finds a tab's fragment by the title in its arguments. The tests cover the AI tab's socket answer
 * and the closing message sent on destroy, tab text colours, the details and full-text links,
 * chart image taps, the tab set each document gets and when the extra image shows, and the tabs
 * built after a failed chart request.
 */
package com.example.infoxmed_android.activity.home.document;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.base.BaseWebViewActivity;
import com.example.infoxmed_android.net.Urls;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentDetailsActivityTest extends ServerTest {

    /** The page of a document, once its tabs are built. */
    private static ActivityController<DocumentDetailsActivity> open(String documentId, String title, int tabs) throws InterruptedException {
        Intent intent = new Intent().putExtra("documentId", documentId).putExtra("title", title);
        ActivityController<DocumentDetailsActivity> controller = Robolectric.buildActivity(DocumentDetailsActivity.class, intent).setup();
        SlidingTabLayout tabLayout = controller.get().findViewById(R.id.tabLayout);
        // Waits for the exact count, so a document with a different tab set times out here and
        // then fails the assert.
        waitFor(() -> tabLayout.getTabCount() == tabs);
        assertEquals(tabs, tabLayout.getTabCount());
        return controller;
    }

    /** The view of the tab with this title. */
    private static View page(DocumentDetailsActivity activity, String title) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Every fragment is expected to carry arguments. One without arguments would throw
            // NullPointerException here.
            if (title.equals(fragment.getArguments().getString("title"))) {
                return fragment.getView();
            }
        }
        // Null when no tab has this title, so callers then fail on findViewById.
        return null;
    }

    @Test
    public void aiTabAsksOverTheSocketAndTheEndMessageGoesOut() throws InterruptedException {
        ActivityController<DocumentDetailsActivity> controller = open("201", "AI解读", 9);
        DocumentDetailsActivity activity = controller.get();
        // Opening with the title "AI解读" selects tab index 5 of the 9 tabs.
        assertEquals(5, ((SlidingTabLayout) activity.findViewById(R.id.tabLayout)).getCurrentTab());
        assertEquals("高血压患者血压控制目标的循证指南", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        TextView answer = page(activity, "AI解读").findViewById(R.id.tv_content);
        // The answer comes over the socket, so the test waits for its last sentence before
        // comparing the whole text.
        waitFor(() -> answer.getText().toString().endsWith("再进一步降低。"));
        assertEquals("AI解读：《高血压患者血压控制目标的循证指南》是一篇Practice Guideline。多数高血压患者的血压控制目标为低于130/80 mmHg。"
                + "老年患者可先降至140/90 mmHg以下，耐受后再进一步降低。", answer.getText().toString());

        // Taking the activity through pause, stop and destroy is what sends the last socket
        // request checked below.
        controller.pause().stop().destroy();
        // The newest socket request must carry function id 9000, and its attachment must list
        // three ids in endFunctionIds.
        waitFor(() -> server.socket.requests.get(server.socket.requests.size() - 1).get("functionId").getAsInt() == 9000);
        assertEquals(3, server.socket.requests.get(server.socket.requests.size() - 1).getAsJsonObject("attachment")
                .getAsJsonArray("endFunctionIds").size());
    }

    @Test
    public void tabTitlesReadOnThePageAndTheSelectedOneStandsOut() throws InterruptedException {
        DocumentDetailsActivity activity = open("201", null, 9).get();
        SlidingTabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The background of the content root's first child is the page colour the tab texts are
        // compared with. It must be a ColorDrawable, or the cast fails.
        int page = ((ColorDrawable) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor();
        int selected = tabs.getTitleView(tabs.getCurrentTab()).getCurrentTextColor();
        // Uses the tab after the current one, so the current tab must not be the last.
        int other = tabs.getTitleView(tabs.getCurrentTab() + 1).getCurrentTextColor();
        assertNotEquals(page, selected);
        assertNotEquals(page, other);
        assertNotEquals(selected, other);
        assertNotEquals(page, tabs.getIndicatorColor());
    }

    @Test
    public void detailsOpenTheFullTextTabAndChartsOpenTheTappedImage() throws InterruptedException {
        DocumentDetailsActivity activity = open("201", null, 9).get();
        View details = page(activity, "详情");
        assertTrue(((TextView) details.findViewById(R.id.tv_content)).getText().toString().contains("作者：张伟, 李娜"));
        details.findViewById(R.id.tv_link).performClick();
        // Runs the tab switch posted by the link click, so the current tab reads 1.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((SlidingTabLayout) activity.findViewById(R.id.tabLayout)).getCurrentTab());
        assertEquals("原文链接：https://pubmed.ncbi.nlm.nih.gov/3801/",
                ((TextView) page(activity, "原文").findViewById(R.id.tv_link)).getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3);
        // Idles after the switch to tab 3 so that page's view exists before it is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView charts = page(activity, "图表").findViewById(R.id.recyclerView);
        // Measured and laid out by hand so getChildAt(0) has a row to click.
        charts.measure(0, 0);
        charts.layout(0, 0, 1000, 2000);
        assertEquals(1, charts.getAdapter().getItemCount());
        charts.getChildAt(0).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("https://img.example/fig3801-1.png", image.getStringExtra("url"));
    }

    @Test
    public void tabSetsAndTheMindMapBackgroundOnlyOnItsTab() throws InterruptedException {
        // Document 201 has 9 tabs and 202 has 8. In both, the image is hidden on tab 6 and shown
        // on the last tab.
        for (String[] set : new String[][]{{"201", "9"}, {"202", "8"}}) {
            int tabs = Integer.parseInt(set[1]);
            DocumentDetailsActivity activity = open(set[0], null, tabs).get();
            ViewPager pager = activity.findViewById(R.id.viewPager);
            pager.setCurrentItem(6);
            assertEquals(View.GONE, activity.findViewById(R.id.imageview).getVisibility());
            pager.setCurrentItem(tabs - 1);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.imageview).getVisibility());
        }
        // Document 203 has only 2 tabs, and the tab strip is hidden.
        DocumentDetailsActivity plain = open("203", null, 2).get();
        assertEquals(View.GONE, plain.findViewById(R.id.tabLayout).getVisibility());
    }

    @Test
    public void aFailedChartRequestStillBuildsTheTabsWithoutCharts() throws InterruptedException {
        // Only create() runs here, so the document request is sent before BASEURL changes.
        ActivityController<DocumentDetailsActivity> controller = Robolectric.buildActivity(DocumentDetailsActivity.class,
                new Intent().putExtra("documentId", "201")).create();
        // The document request is out; the chart request sent on its answer fails.
        String base = Urls.BASEURL;
        Urls.BASEURL = base + "down/";
        try {
            // The remaining lifecycle steps run while the base points at the failing path.
            controller.start().postCreate(null).resume().visible();
            SlidingTabLayout tabs = controller.get().findViewById(R.id.tabLayout);
            waitFor(() -> tabs.getTabCount() > 0);
            // Without charts the document gets 8 tabs instead of 9.
            assertEquals(8, tabs.getTabCount());
        } finally {
            Urls.BASEURL = base;
        }
    }
}
