/*
 * Checks MenuKingKongView's paging and taps: seven entries split into pages of five, giving two
 * pages with entries one to five on the first. Tapping an entry opens its androidUrl in
 * BaseWebViewActivity, and afterwards the stub server's record, read through CollegeRoutes.userUA,
 * contains [APP] followed by the entry's title.
 */
package com.example.infoxmed_android.weight;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.base.BaseWebViewActivity;
import com.example.infoxmed_android.bean.HomeCustomMenuBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubserver.CollegeRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuKingKongViewTest extends ServerTest {

    @Test
    public void sevenItemsMakeTwoPagesOfFiveAndATapOpensItsLink() throws Exception {
        List<HomeCustomMenuBean.DataBean> menu = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            HomeCustomMenuBean.DataBean item = new HomeCustomMenuBean.DataBean();
            item.setTitle("入口" + i);
            item.setAndroidUrl("https://h5.example/menu/" + i);
            menu.add(item);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new MenuKingKongView(activity, menu));
        waitFor(() -> true);

        // The pages are the first RecyclerView found under the window.
        RecyclerView pages = first(activity.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(2, pages.getAdapter().getItemCount());
        View firstPage = pages.getChildAt(0);
        // Entry 5 is on the first page and entry 6 is not, which fixes the page size at five.
        assertTrue(withText(firstPage, "入口5") != null && withText(firstPage, "入口6") == null);

        // Items on the second page exist only after layout, hence the wait after scrolling.
        pages.scrollToPosition(1);
        // The click goes to the title's parent view, not to the text itself.
        waitFor(() -> withText(pages, "入口7") != null);
        ((View) withText(pages, "入口7").getParent()).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.example/menu/7", next.getStringExtra("url"));
        // The server record shows up later than the click, so the test waits for it.
        waitFor(() -> CollegeRoutes.userUA(server).toString().contains("[APP]入口7"));
        assertTrue(CollegeRoutes.userUA(server).toString().contains("[APP]入口7"));
    }
}
