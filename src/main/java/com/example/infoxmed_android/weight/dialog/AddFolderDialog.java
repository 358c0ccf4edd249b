/*
 * A dialog, built in code, that files one item (itemId in category) into a favourites folder.
 * show() opens it, asks the server for the category's folder names and replaces the list with one
 * tappable row per name. A row tap, or the create button with a non-blank name, calls collect with
 * that folder name. collect posts the item and folder name. Only a response whose code is 0 shows
 * a toast, dismisses the dialog and notifies the listener. Other responses toast the server's
 * message or a generic failure and leave the dialog open for another try.
 */
package com.example.infoxmed_android.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.SuccesBean;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects an item into one of the user's folders: lists the folders of the category, or takes a
 * new folder name, and sends the collect request; the listener hears only of a success.
 */
public class AddFolderDialog extends Dialog {

    private final int category;
    private final int itemId;
    /**
     * Emptied and refilled on each successful folder-list response, so reopening the dialog does
     * not duplicate rows.
     */
    private final LinearLayout folders;
    private final EditText newFolder;
    private onListener listener;

    public AddFolderDialog(Context context, int category, int itemId) {
        super(context);
        this.category = category;
        this.itemId = itemId;
        // 16dp in pixels, truncated by the int cast: density 1.5 gives 24 and density 2.75 gives
        // 44.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("收藏到");
        title.setTextSize(17);
        title.setTextColor(context.getColor(R.color.color_000000));
        root.addView(title);
        folders = new LinearLayout(context);
        folders.setOrientation(LinearLayout.VERTICAL);
        root.addView(folders);
        newFolder = new EditText(context);
        newFolder.setHint("新建收藏夹");
        newFolder.setSingleLine();
        root.addView(newFolder);
        TextView create = new TextView(context);
        create.setText("新建并收藏");
        create.setTextColor(context.getColor(R.color.color_4B639F));
        create.setPadding(0, pad / 2, 0, 0);
        create.setOnClickListener(v -> {
            // Trimmed first, so a name of only spaces counts as empty and is refused with a toast.
            String name = newFolder.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort("请输入收藏夹名称");
            } else {
                collect(name);
            }
        });
        root.addView(create);
        setContentView(root);
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        Map<String, Object> map = new HashMap<>();
        map.put("category", category);
        // Each show() sends a fresh request after the dialog is already visible, so the list
        // starts empty or as last filled and updates when the answer arrives.
        OkHttpUtils.build().postAsync(Urls.BASEURL + "system/collect/getFolderList", map).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String result) {
                // A null result keeps whatever rows are already shown.
                if (result == null) {
                    return;
                }
                SuccesBean bean = new Gson().fromJson(result, SuccesBean.class);
                folders.removeAllViews();
                // Each element is turned into text with String.valueOf, and that same text is the
                // folder name that collect sends.
                for (Object name : (List<?>) bean.getData()) {
                    TextView row = new TextView(getContext());
                    row.setText(String.valueOf(name));
                    row.setTextSize(15);
                    // This padding is in raw pixels, unlike the dp-based padding of the rest of
                    // the dialog.
                    row.setPadding(0, 24, 0, 24);
                    row.setOnClickListener(v -> collect(String.valueOf(name)));
                    folders.addView(row);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void collect(String folderName) {
        Map<String, Object> map = new HashMap<>();
        map.put("category", category);
        map.put("itemId", itemId);
        map.put("folderName", folderName);
        OkHttpUtils.build().postAsync(Urls.BASEURL + "system/collect/addCollect", map).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String result) {
                SuccesBean bean = result == null ? null : new Gson().fromJson(result, SuccesBean.class);
                // Code 0 is the only success; the dialog closes before the listener runs.
                if (bean != null && bean.getCode() == 0) {
                    ToastUtils.showShort("收藏成功");
                    dismiss();
                    if (listener != null) {
                        listener.OnListener();
                    }
                } else {
                    // A parsed response with another code shows the server's own message.
                    ToastUtils.showShort(bean == null ? "收藏失败" : bean.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                // A transport error gets the same generic toast as a missing response, and the
                // dialog stays open.
                ToastUtils.showShort("收藏失败");
            }
        });
    }

    public interface onListener {
        void OnListener();
    }
}
