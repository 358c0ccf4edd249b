/*
 * Checks RegisterFragment hosted in a plain FragmentActivity with an AppCompat theme. Created for
 * one fzr and one dwmc, it loads their documents from the test server into the list inside
 * CustomRefreshRecyclerView, opens a document's details when a row is tapped, and streams an AI
 * analysis of all loaded documents. The second test points the static Urls.BASEURL at a failing
 * path and expects the empty view, and it restores the base url in finally.
 */
package com.example.infoxmed_android.fragment.register;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.activity.home.document.DocumentDetailsActivity;
import com.example.infoxmed_android.net.Urls;
import com.example.infoxmed_android.weight.CustomRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterFragmentTest extends ServerTest {

    @Test
    public void documentsOfOneFzrAndDwmcOpenAndGoToTheAiAnalysis() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before the fragment is added, so its views inflate under AppCompat.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RegisterFragment.newInstance("张伟", "北京大学第一医院")).commitNow();
        CustomRefreshRecyclerView refresh = activity.findViewById(R.id.customRefreshRecyclerView);
        RecyclerView list = first(refresh, RecyclerView.class);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // 3 < 50: the only page is the last, load-more is off
        java.lang.reflect.Field loadMore = CustomRefreshRecyclerView.class.getDeclaredField("loadMoreEnabled");
        // The flag is private, so it is read by reflection.
        loadMore.setAccessible(true);
        assertFalse(loadMore.getBoolean(refresh));

        // Measures and lays out the list by hand so RecyclerView creates rows; without this
        // layout, getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The first row's document id is 201.
        assertEquals("201", intent.getStringExtra(DocumentDetailsActivity.DOCUMENT_ID));

        activity.findViewById(R.id.tv_analysis).performClick();
        // The count line reflects the three loaded documents.
        assertEquals("AI分析：共3篇文献", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        TextView answer = activity.findViewById(R.id.tv_content);
        waitFor(() -> answer.getText().toString().contains("可以继续追问"));
        // The analysis question lists the ids of all three documents, joined by commas.
        assertTrue(answer.getText().toString().startsWith("关于“分析这些文献：201,202,203”"));
    }

    @Test
    public void aFailedFirstPageShowsTheEmptyView() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        String base = Urls.BASEURL;
        // Putting down/ in front of every request path makes the first page request fail.
        Urls.BASEURL = base + "down/";
        try {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, RegisterFragment.newInstance("张伟", "北京大学第一医院")).commitNow();
            // The empty view exists before the load ends, so it is fetched once and then polled
            // for visibility.
            View empty = withText(activity.findViewById(R.id.customRefreshRecyclerView), "暂无数据");
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, empty.getVisibility());
        } finally {
            Urls.BASEURL = base;
        }
    }
}
