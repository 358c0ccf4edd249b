/*
 * Tests EditToolbarManager in two ways. With a RecyclerView as an activity's content, it shows a
 * popup toolbar when the root grows past its height after setup, forwards each button to its
 * callback, and swaps icons for the selected outline item type. Its static helpers renumber an
 * outline of title, chapter and section items after inserts and deletes.
 */
package com.example.infoxmed_android.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.AiReviewWriteOutLineItem;
import com.example.infoxmed_android.bean.AiReviewWriteOutLineItem.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditToolbarManagerTest {

    @Test
    public void toolbarShowsWhileTheKeyboardIsUpAndItsButtonsCallBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView outline = new RecyclerView(activity);
        activity.setContentView(outline);
        List<String> calls = new ArrayList<>();
        EditToolbarManager manager = new EditToolbarManager(activity, outline, new EditToolbarManager.EditToolbarCallback() {
            public void onToChapter() { calls.add("chapter"); }
            public void onToSection() { calls.add("section"); }
            public void onAdd() { calls.add("add"); }
            public void onDelete() { calls.add("delete"); }
            public void onDownKeyBroad() { calls.add("down"); }
        });
        View root = outline.getRootView();
        // The root's height after setup is the baseline that the manager compares against.
        int height = root.getHeight();
        root.layout(0, 0, root.getWidth(), height * 2); // the keyboard takes the lower half
        // The manager reacts on global layout, so that event is sent by hand after the resize.
        outline.getViewTreeObserver().dispatchOnGlobalLayout();
        // The toolbar is the latest popup window recorded by the application shadow.
        PopupWindow toolbar = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(toolbar.isShowing());

        View bar = toolbar.getContentView();
        // Clicks the buttons in a fixed order, so the recorded list shows that each button reaches
        // its own callback.
        for (int id : new int[]{R.id.btn_to_chapter, R.id.btn_to_section, R.id.btn_add, R.id.btn_delete, R.id.btn_down_keyboard}) {
            bar.findViewById(id).performClick();
        }
        assertEquals("[chapter, section, add, delete, down]", calls.toString());
        // For a SECTION item, with 3 as the second argument, the chapter button shows the
        // up-to-chapter icon and the section button turns gray.
        manager.updateToolbarForType(Type.SECTION, 3);
        assertEquals(R.mipmap.icon_up_chapter, shadowOf(((ImageView) bar.findViewById(R.id.btn_to_chapter)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_down_section_gray, shadowOf(((ImageView) bar.findViewById(R.id.btn_to_section)).getDrawable()).getCreatedFromResId());

        // Back at the original height, the next global layout hides the toolbar.
        root.layout(0, 0, root.getWidth(), height);
        outline.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(toolbar.isShowing());
    }

    /**
     * Joins each item's id with spaces; a TITLE has a null id, which prints as null.
     */
    private static String ids(List<AiReviewWriteOutLineItem> outline) {
        StringBuilder ids = new StringBuilder();
        for (AiReviewWriteOutLineItem item : outline) {
            ids.append(item.id).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void outlineIsRenumberedAfterInsertAndDelete() {
        List<AiReviewWriteOutLineItem> outline = new ArrayList<>();
        for (Type type : Arrays.asList(Type.TITLE, Type.CHAPTER, Type.SECTION, Type.CHAPTER, Type.SECTION, Type.SECTION)) {
            outline.add(new AiReviewWriteOutLineItem(type, "", ""));
        }
        // The TITLE gets no number, chapters count as 第1章 and 第2章, and sections restart in each
        // chapter: 1.1, then 2.1 and 2.2.
        EditToolbarManager.refreshOutlineNumbers(outline);
        assertEquals("null 第1章 1.1 第2章 2.1 2.2", ids(outline));

        // The new SECTION goes right after index 2, so it becomes 1.2 and the second chapter's
        // sections keep 2.1 and 2.2.
        EditToolbarManager.insertItem(outline, 2, Type.SECTION);
        assertEquals("null 第1章 1.1 1.2 第2章 2.1 2.2", ids(outline));

        // Deleting index 4, which is 第2章, leaves its sections under chapter 1, so they renumber to
        // 1.3 and 1.4.
        EditToolbarManager.deleteItem(outline, 4);
        assertEquals("null 第1章 1.1 1.2 1.3 1.4", ids(outline));

        // Deleting the title and then inserting a chapter at index 0 are checked only by size: the
        // list goes from 6 to 5 to 6.
        EditToolbarManager.deleteItem(outline, 0);
        EditToolbarManager.insertItem(outline, 0, Type.CHAPTER);
        assertEquals(6, outline.size());
    }
}
