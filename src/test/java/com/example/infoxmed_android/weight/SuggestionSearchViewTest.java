/*
 * Checks SuggestionSearchView wired to the fvAssociativeSearch box and the etContent field of an
 * inflated layout. Each text change asks the SuggestionProvider for words, and an answer fills the
 * list and shows the box. A tap passes the word to the listener and hides the box. The last two
 * tests use providers that only record the query or the callback, so the test decides when each
 * answer arrives and what it holds.
 */
package com.example.infoxmed_android.weight;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.bean.college.SuggesTionBean;
import com.example.infoxmed_android.databinding.LayoutGuideSearchBinding;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class SuggestionSearchViewTest extends ServerTest {

    @Test
    public void typedPrefixShowsTheStandInWordsAndATapPicksOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutGuideSearchBinding binding = LayoutGuideSearchBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(binding.getRoot());
        // attachTo comes before any text is set, so every change reaches the view.
        SuggestionSearchView search = new SuggestionSearchView(activity, binding.fvAssociativeSearch);
        search.attachTo(binding.etContent);
        // NetSuggestionProvider goes to the stub server, so the test waits for the box to become
        // visible.
        search.setSuggestionProvider(new NetSuggestionProvider());
        List<String> picked = new ArrayList<>();
        search.setOnSuggestionSelectedListener(picked::add);

        binding.etContent.setText("糖尿");
        waitFor(() -> binding.fvAssociativeSearch.getVisibility() == View.VISIBLE);
        RecyclerView list = first(binding.fvAssociativeSearch, RecyclerView.class);
        // Three words come back for this prefix; tapping the second passes it to the listener and
        // hides the box.
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        assertEquals("[糖尿病肾病]", picked.toString());
        assertEquals(View.GONE, binding.fvAssociativeSearch.getVisibility());

        // The same list is reused for the new query, and its first row shows the typed text
        // itself.
        binding.etContent.setText("糖尿病足");
        waitFor(() -> binding.fvAssociativeSearch.getVisibility() == View.VISIBLE);
        assertEquals("糖尿病足", ((TextView) list.getChildAt(0)).getText().toString());
        // Blank text hides the box at once, with no wait.
        binding.etContent.setText("  ");
        assertEquals(View.GONE, binding.fvAssociativeSearch.getVisibility());
    }

    @Test
    public void emptyQueryAndFilledInTextFetchNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutGuideSearchBinding binding = LayoutGuideSearchBinding.inflate(activity.getLayoutInflater());
        SuggestionSearchView search = new SuggestionSearchView(activity, binding.fvAssociativeSearch);
        search.attachTo(binding.etContent);
        List<String> fetched = new ArrayList<>();
        search.setSuggestionProvider((query, callback) -> fetched.add(query));

        // Empty text and text set through setTextContent with false ask nothing; only the typed
        // text reaches the provider, which never answers here, so the box stays hidden.
        binding.etContent.setText("");
        search.setTextContent("高血压", false);
        binding.etContent.setText("高血");
        assertEquals("[高血]", fetched.toString());
        assertEquals(View.GONE, binding.fvAssociativeSearch.getVisibility());
    }

    @Test
    public void aLateReplyForTextNoLongerInTheFieldIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutGuideSearchBinding binding = LayoutGuideSearchBinding.inflate(activity.getLayoutInflater());
        SuggestionSearchView search = new SuggestionSearchView(activity, binding.fvAssociativeSearch);
        search.attachTo(binding.etContent);
        Map<String, SuggestionSearchView.SuggestionProvider.Callback> pending = new HashMap<>();
        // pending::put keeps each query's callback, so the test can answer them out of order.
        search.setSuggestionProvider(pending::put);
        SuggesTionBean.DataBean word = new SuggesTionBean.DataBean();
        word.setWord("糖尿病");

        binding.etContent.setText("糖");
        binding.etContent.setText("糖尿");
        // The answer for the text now in the field is shown: two words.
        pending.get("糖尿").onSuggestions(Arrays.asList(word, word));
        // The older answer arrives late and is dropped, so the list keeps its two items.
        pending.get("糖").onSuggestions(Collections.singletonList(word));
        assertEquals(View.VISIBLE, binding.fvAssociativeSearch.getVisibility());
        assertEquals(2, first(binding.fvAssociativeSearch, RecyclerView.class).getAdapter().getItemCount());

        // After the field is cleared, a late answer for the earlier text must not show the box.
        binding.etContent.setText("高");
        binding.etContent.setText("");
        pending.get("高").onSuggestions(Collections.singletonList(word));
        assertEquals(View.GONE, binding.fvAssociativeSearch.getVisibility());
    }
}
