/*
 * Shows a full-width popup toolbar at the bottom of the window while the soft keyboard covers more
 * than 15% of the root view's height, and hides it otherwise. Each of its five buttons forwards
 * taps to an EditToolbarCallback. Separate static helpers insert or delete outline entries in a
 * list and then renumber chapters as "第N章" and sections as "N.M". updateToolbarForType only swaps
 * the button icons between active and gray variants for the focused item's type and position.
 */
package com.example.infoxmed_android.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.AiReviewWriteOutLineItem;

import java.util.List;

public class EditToolbarManager {
    private final Context context;
    private final View anchorView;
    /**
     * Built once in the constructor and reused; the keyboard listener only toggles whether it is
     * showing.
     */
    private final PopupWindow toolbarWindow;
    private final EditToolbarCallback callback;

    /**
     * Each method is bound to exactly one popup button in createPopup.
     */
    public interface EditToolbarCallback {
        void onToChapter();
        void onToSection();
        void onAdd();
        void onDelete();
        void onDownKeyBroad();
    }

    public EditToolbarManager(Context context, RecyclerView recyclerView, EditToolbarCallback callback) {
        this.context = context;
        // Any non-Activity context throws IllegalArgumentException before the popup is built or a
        // layout listener is registered.
        if (!(context instanceof Activity)) throw new IllegalArgumentException("Context must be an Activity");
        this.anchorView = recyclerView;
        this.callback = callback;
        // The popup is created before the listener is registered, so every layout callback finds
        // toolbarWindow set.
        this.toolbarWindow = createPopup();
        observeKeyboard();
    }

    private PopupWindow createPopup() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_ai_edit_toolbar, null);
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is neither focusable nor outside-touchable, so the editing field keeps input
        // focus while the toolbar is up.
        popup.setOutsideTouchable(false);
        popup.setFocusable(false);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The buttons are always clickable; updateToolbarForType changes only their icons, so the
        // callback still fires for a grayed button.
        popupView.findViewById(R.id.btn_to_chapter).setOnClickListener(v -> callback.onToChapter());
        popupView.findViewById(R.id.btn_to_section).setOnClickListener(v -> callback.onToSection());
        popupView.findViewById(R.id.btn_add).setOnClickListener(v -> callback.onAdd());
        popupView.findViewById(R.id.btn_delete).setOnClickListener(v -> callback.onDelete());
        popupView.findViewById(R.id.btn_down_keyboard).setOnClickListener(v -> callback.onDownKeyBroad());
        return popup;
    }

    private void observeKeyboard() {
        // Runs on every global layout pass of the RecyclerView's tree, which includes the keyboard
        // opening or closing.
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            anchorView.getWindowVisibleDisplayFrame(r);
            int screenHeight = anchorView.getRootView().getHeight();
            // Keyboard height is estimated as the root view height minus the bottom of the visible
            // frame. With a root of 2000 and a visible bottom of 1200, the result is 800, which
            // exceeds the 300 threshold, so the toolbar shows. A 120 px gap leaves it hidden.
            int keypadHeight = screenHeight - r.bottom;
            if (keypadHeight > screenHeight * 0.15) {
                // The isShowing guard stops showAtLocation from being repeated on each later
                // layout pass while the keyboard stays open.
                if (!toolbarWindow.isShowing()) {
                    toolbarWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
                }
            } else {
                if (toolbarWindow.isShowing()) {
                    toolbarWindow.dismiss();
                }
            }
        });
    }

    /**
     * Hides the toolbar only for now; the next layout pass with the keyboard still open shows it
     * again.
     */
    public void dismiss() {
        if (toolbarWindow.isShowing()) toolbarWindow.dismiss();
    }

    // ====== 工具方法：重设章节编号和小节编号 ======
    public static void refreshOutlineNumbers(List<AiReviewWriteOutLineItem> outlineList) {
        // Index 0 is skipped whatever its type, and sections before the first chapter keep their
        // ids. For each chapter, the loop scans forward to the next chapter, numbering only
        // SECTION items. For [TITLE, CHAPTER, SECTION, SECTION, CHAPTER, SECTION] the ids become
        // 第1章, 1.1, 1.2, 第2章, 2.1.
        int chapter = 1;
        for (int i = 0; i < outlineList.size(); i++) {
            AiReviewWriteOutLineItem item = outlineList.get(i);
            if (i == 0 || item.type != AiReviewWriteOutLineItem.Type.CHAPTER) {
                continue;
            }
            item.id = "第" + chapter + "章";

            int section = 1;
            for (int j = i + 1; j < outlineList.size(); j++) {
                AiReviewWriteOutLineItem next = outlineList.get(j);
                if (next.type == AiReviewWriteOutLineItem.Type.CHAPTER) break;
                if (next.type == AiReviewWriteOutLineItem.Type.SECTION) {
                    next.id = chapter + "." + section;
                    section++;
                }
            }
            chapter++;
        }
    }

    // ====== 在指定位置插入新节点，并重排序号 ======
    public static void insertItem(List<AiReviewWriteOutLineItem> outlineList, int position, AiReviewWriteOutLineItem.Type type) {
        // Position 0 and positions past the end are ignored, leaving the list unchanged.
        if (position == 0 || position >= outlineList.size()) return;
        AiReviewWriteOutLineItem current = outlineList.get(position);
        // No entry can be inserted after a TITLE item.
        if (current.type == AiReviewWriteOutLineItem.Type.TITLE) return;

        AiReviewWriteOutLineItem newItem = new AiReviewWriteOutLineItem(type, "", "");
        // The new item with empty strings goes directly after the current one, and renumbering
        // then shifts later ids. Inserting a SECTION after 1.1 makes it 1.2, and the old 1.2
        // becomes 1.3.
        outlineList.add(position + 1, newItem);
        refreshOutlineNumbers(outlineList);
    }

    // ====== 删除指定位置的节点，并重排序号 ======
    public static void deleteItem(List<AiReviewWriteOutLineItem> outlineList, int position) {
        if (position == 0 || position >= outlineList.size()) return;
        AiReviewWriteOutLineItem current = outlineList.get(position);
        if (current.type == AiReviewWriteOutLineItem.Type.TITLE) return;

        // Deleting a chapter attaches its sections to the previous chapter on renumbering.
        // Deleting the second chapter from [TITLE, CHAPTER, SECTION, CHAPTER, SECTION] yields
        // sections 1.1 and 1.2.
        outlineList.remove(position);
        refreshOutlineNumbers(outlineList);
    }

    public void updateToolbarForType(AiReviewWriteOutLineItem.Type type, int position) {
        if (toolbarWindow == null) return;
        View contentView = toolbarWindow.getContentView();

        ImageView btnToChapter = contentView.findViewById(R.id.btn_to_chapter);
        ImageView btnToSection = contentView.findViewById(R.id.btn_to_section);
        ImageView btnAdd = contentView.findViewById(R.id.btn_add);
        ImageView btnDelete = contentView.findViewById(R.id.btn_delete);

        // The list head, or any TITLE item, grays out all four buttons.
        if (position == 0 || type == AiReviewWriteOutLineItem.Type.TITLE) {
            // 整个“大纲”标题项
            btnToChapter.setImageResource(R.mipmap.icon_up_chapter_gray);
            btnToSection.setImageResource(R.mipmap.icon_down_section_gray);
            btnAdd.setImageResource(R.mipmap.icon_add_item_gray);
            btnDelete.setImageResource(R.mipmap.icon_delete_item_gray);
        } else if (type == AiReviewWriteOutLineItem.Type.CHAPTER) {
            // The first chapter at position 1 leaves only the add button active.
            if(position==1){
                btnToChapter.setImageResource(R.mipmap.icon_up_chapter_gray);
                btnToSection.setImageResource(R.mipmap.icon_down_section_gray);
                btnAdd.setImageResource(R.mipmap.icon_add_item);
                btnDelete.setImageResource(R.mipmap.icon_delete_item_gray);
            }else{
                btnToChapter.setImageResource(R.mipmap.icon_up_chapter_gray);
                btnToSection.setImageResource(R.mipmap.icon_down_section);
                btnAdd.setImageResource(R.mipmap.icon_add_item);
                btnDelete.setImageResource(R.mipmap.icon_delete_item);
            }

        } else if (type == AiReviewWriteOutLineItem.Type.SECTION) {
            btnToChapter.setImageResource(R.mipmap.icon_up_chapter);
            btnToSection.setImageResource(R.mipmap.icon_down_section_gray);
            btnAdd.setImageResource(R.mipmap.icon_add_item);
            btnDelete.setImageResource(R.mipmap.icon_delete_item);
        }
    }
}
