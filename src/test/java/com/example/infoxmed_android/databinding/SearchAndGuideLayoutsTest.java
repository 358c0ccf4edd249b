/*
 * Inflates three generated view-binding classes with an activity's inflater; inflation fails if a
 * named view is missing. Each assertion then checks one structural fact: the framer search bar
 * sits two levels below its root, the guide search's edit box is a direct child of its
 * linearLayout, and the dictionary's look-guide button carries its label.
 */
package com.example.infoxmed_android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The committed binding classes find every view they name in their layouts (bind throws on a missing one). */
@RunWith(RobolectricTestRunner.class)
public class SearchAndGuideLayoutsTest {

    @Test
    public void bindingsFindTheirViews() {
        LayoutInflater inflater = Robolectric.buildActivity(Activity.class).setup().get().getLayoutInflater();
        LayoutFramerSearchBinding framer = LayoutFramerSearchBinding.inflate(inflater);
        assertEquals(framer.getRoot(), framer.sbIndex.getParent().getParent());
        LayoutGuideSearchBinding guide = LayoutGuideSearchBinding.inflate(inflater);
        assertEquals(guide.linearLayout, guide.etContent.getParent());
        ActivityDictionaryBinding dictionary = ActivityDictionaryBinding.inflate(inflater);
        assertEquals("查看指南", dictionary.lookGuide.getText().toString());
    }
}
