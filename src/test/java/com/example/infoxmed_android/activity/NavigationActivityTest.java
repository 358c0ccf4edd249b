/*
 * Checks the home screen's two bottom tabs. The AI tab starts selected, a click on the college tab
 * leaves only that tab selected, and setBottomText(true) relabels the college tab 社区.
 */
package com.example.infoxmed_android.activity;

import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NavigationActivityTest extends ServerTest {

    @Test
    public void opensWithItsTwoTabs() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        TextView ai = activity.findViewById(R.id.tv_tab_ai);
        TextView college = activity.findViewById(R.id.tv_tab_college);
        assertTrue(ai.isSelected());
        college.performClick();
        assertTrue(college.isSelected());
        assertFalse(ai.isSelected());
        // Called directly with true. The new label is read back from the same college TextView.
        activity.setBottomText(true);
        assertEquals("社区", college.getText().toString());
    }
}
