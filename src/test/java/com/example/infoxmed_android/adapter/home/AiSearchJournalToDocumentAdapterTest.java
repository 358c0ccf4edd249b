/*
 * Robolectric test that builds two journal-result cards from JSON rows and binds each holder to
 * its own position. It checks that tapping a card's bottom buttons starts DocumentDetailsActivity
 * with that card's id and title. It also checks that rebinding a holder to a row with no publish
 * time replaces the earlier date with a placeholder. The tap helper clicks a button by index and
 * returns the intent that the click started.
 */
package com.example.infoxmed_android.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.document.DocumentDetailsActivity;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AiSearchJournalToDocumentAdapterTest {

    /**
     * Expects the bottom frame's first child to be a ViewGroup holding the buttons in order; index
     * 0 opens details and index 3 the PPT action, as the assertions below show. Robolectric
     * returns null when the click started nothing.
     */
    private static Intent tap(Activity activity, AiSearchJournalToDocumentAdapter.ViewHolder card, int button) {
        ViewGroup bottom = card.itemView.findViewById(R.id.frameLayoutBottom);
        ((ViewGroup) bottom.getChildAt(0)).getChildAt(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachCardsButtonsOpenItsOwnDocumentAndARecycledCardDropsTheOldDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AiSearchJournalToDocumentAdapter adapter = new AiSearchJournalToDocumentAdapter(activity);
        // Row 11 has a publish time and a URL, while row 22 has neither, so binding row 22 takes
        // the empty-date path.
        List<LiteratureBean.DataBean> rows = new Gson().fromJson("[{\"id\":11,\"docTitle\":\"A\",\"qiniuUrl\":\"1\",\"docPublishType\":\"\","
                + "\"docPublishTime\":\"2024-03-01T00:00:00\"},{\"id\":22,\"docTitle\":\"B\",\"qiniuUrl\":\"\"}]",
                new TypeToken<List<LiteratureBean.DataBean>>() { }.getType());
        adapter.setData(rows);
        FrameLayout list = new FrameLayout(activity);
        // Two separate holders are created so that each button set is bound to a different row
        // before any tap.
        AiSearchJournalToDocumentAdapter.ViewHolder first = adapter.onCreateViewHolder(list, 0);
        AiSearchJournalToDocumentAdapter.ViewHolder second = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 1);

        Intent ppt = tap(activity, first, 3);
        assertEquals("11", ppt.getStringExtra(DocumentDetailsActivity.DOCUMENT_ID));
        assertEquals("生成PPT", ppt.getStringExtra(DocumentDetailsActivity.ITEM_TITLE));
        Intent details = tap(activity, second, 0);
        assertEquals("22", details.getStringExtra(DocumentDetailsActivity.DOCUMENT_ID));
        assertEquals("详情", details.getStringExtra(DocumentDetailsActivity.ITEM_TITLE));

        TextView time = first.itemView.findViewById(R.id.tv_time);
        assertEquals("发表时间：2024-03-01", time.getText().toString());
        // Rebinding the first holder to row 22 must overwrite the date it showed for row 11; the
        // same TextView reference now shows dashes.
        adapter.onBindViewHolder(first, 1);
        assertEquals("发表时间：---", time.getText().toString());
    }
}
