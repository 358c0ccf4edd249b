/*
 * A dialog that moves the items in ids from folderName to another folder of the same category.
 * show() opens it and fetches the category's folder names. It lists every name except the source
 * folder, and a tap on a row calls move with that name. move posts the source, target and ids.
 * Only a response with code 0 shows a toast, dismisses the dialog and notifies the listener. Other
 * answers toast the server's message or a generic failure and keep the dialog open for another
 * try.
 */
package com.example.infoxmed_android.weight.dialog;

import android.app.Dialog;
import android.content.Context;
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
 * Moves collected items of one category from a folder to another: lists the user's other folders
 * of the category and sends the move for the one tapped; the listener hears only of a success.
 */
public class MobileFavoritesDialog extends Dialog {

    private final String folderName;
    /**
     * Held as the caller's list object and sent as itemIds when move runs, so changes the caller
     * makes before the tap change what is sent.
     */
    private final List<Integer> ids;
    private final int category;
    private final LinearLayout folders;
    private onListener listener;

    public MobileFavoritesDialog(Context context, String folderName, List<Integer> ids, int category) {
        super(context);
        this.folderName = folderName;
        this.ids = ids;
        this.category = category;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("移动到");
        title.setTextSize(17);
        title.setTextColor(context.getColor(R.color.color_000000));
        root.addView(title);
        folders = new LinearLayout(context);
        folders.setOrientation(LinearLayout.VERTICAL);
        root.addView(folders);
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
        OkHttpUtils.build().postAsync(Urls.BASEURL + "system/collect/getFolderList", map).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String result) {
                SuccesBean bean = result == null ? null : new Gson().fromJson(result, SuccesBean.class);
                // A missing response, or data that is not a list, keeps the rows already shown.
                if (bean == null || !(bean.getData() instanceof List)) {
                    return;
                }
                folders.removeAllViews();
                for (Object name : (List<?>) bean.getData()) {
                    // Exact string match: the source folder is left out, so if it is the only
                    // folder the list stays empty.
                    if (String.valueOf(name).equals(folderName)) {
                        continue;
                    }
                    TextView row = new TextView(getContext());
                    row.setText(String.valueOf(name));
                    row.setTextSize(15);
                    row.setPadding(0, 24, 0, 24);
                    // The target name is the same String.valueOf text that is shown on the row.
                    row.setOnClickListener(v -> move(String.valueOf(name)));
                    folders.addView(row);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void move(String targetFolderName) {
        Map<String, Object> map = new HashMap<>();
        map.put("category", category);
        map.put("folderName", folderName);
        map.put("targetFolderName", targetFolderName);
        map.put("itemIds", ids);
        OkHttpUtils.build().postAsync(Urls.BASEURL + "system/collect/moveCollect", map).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String result) {
                SuccesBean bean = result == null ? null : new Gson().fromJson(result, SuccesBean.class);
                // Code 0 alone counts as moved; the dialog closes before the listener runs.
                if (bean != null && bean.getCode() == 0) {
                    ToastUtils.showShort("移动成功");
                    dismiss();
                    if (listener != null) {
                        listener.OnListener();
                    }
                } else {
                    // A parsed response with another code shows the server's own message.
                    ToastUtils.showShort(bean == null ? "移动失败" : bean.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                // A transport error gets the generic toast, and the dialog stays open.
                ToastUtils.showShort("移动失败");
            }
        });
    }

    public interface onListener {
        void OnListener();
    }
}
