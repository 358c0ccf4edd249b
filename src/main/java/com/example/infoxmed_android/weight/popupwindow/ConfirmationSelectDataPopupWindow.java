/*
 * Bottom sheet that lets the user pick databases from a grouped list and saves the choice. The
 * groups come from a bundled raw JSON resource, and titles saved earlier in shared preferences are
 * matched back to mark which children start selected. An adapter shows the groups, and its
 * child-click callback recomputes whether anything is selected to enable or grey out the confirm
 * button. Confirming writes all selected children as a JSON array under
 * CustomImageGroupView.SP_NAME, the same key read back on the next load, then dismisses and
 * notifies the listener. onCreate runs initView before initData because the data step uses the
 * views found there.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.ConfirmationSelectDataBaseAdapter;
import com.example.infoxmed_android.bean.home.ConfirmationSelectDataBean;
import com.example.infoxmed_android.weight.ItemDecorationPowerful;
import com.example.infoxmed_android.weight.chat.CustomImageGroupView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.core.BottomPopupView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择数据库的
 */
public class ConfirmationSelectDataPopupWindow extends BottomPopupView {
    private RecyclerView mSelectRecycle;
    private TextView mBtSure;
    /**
     * Groups parsed from the raw resource; stays null if reading or parsing fails, which makes the
     * confirm button a no-op.
     */
    private List<ConfirmationSelectDataBean> dataList;
    /**
     * Written by the child-click callback and read by initView; true when at least one child in
     * dataList is selected.
     */
    private boolean isEnable = true; // 默认设置为真，后续如果有变化，再进行其他值的操作
    /**
     * Notified after a successful confirm; if none is set, confirm still saves the selection but
     * neither dismisses nor notifies.
     */
    private onListener listener;
    private static final Logger log = LogManager.getLogger(ConfirmationSelectDataPopupWindow.class);

    public ConfirmationSelectDataPopupWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initData();
    }

    private void initView() {
        mSelectRecycle = findViewById(R.id.select_recycle);
        mBtSure = findViewById(R.id.bt_sure);
        ItemDecorationPowerful itemDecoration = new ItemDecorationPowerful(1, ContextCompat.getColor(getContext(), R.color.color_F1F1F1), ConvertUtils.dp2px(1), true);
        mSelectRecycle.addItemDecoration(itemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mSelectRecycle.setLayoutManager(linearLayoutManager);
        // This runs before any click, while isEnable still holds its initial true, so the button
        // starts enabled.
        if (isEnable) {
            mBtSure.setEnabled(true);
            mBtSure.setBackgroundResource(R.drawable.bg_button_enabled);
        } else {
            mBtSure.setEnabled(false);
            mBtSure.setBackgroundResource(R.drawable.bg_button_disabled);
        }
    }

    private void initData() {
        getConfirmable();
        mBtSure.setOnClickListener(v -> {
            // Covers a failed load, where dataList was never filled.
            if (dataList == null || dataList.isEmpty()) {
                return;
            }

            // 收集所有已选中的子项
            List<ConfirmationSelectDataBean.DataBean> selectedBeans = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                for (int j = 0; j < dataList.get(i).getSelectDataBeans().size(); j++) {
                    if (dataList.get(i).getSelectDataBeans().get(j).isSelected()) {
                        selectedBeans.add(dataList.get(i).getSelectDataBeans().get(j));
                    }
                }
            }
            // With nothing selected no write happens, so the previously saved selection is kept.
            if (selectedBeans.isEmpty()) {
                return;
            }

            Gson gson = new Gson();
            String jsonString = gson.toJson(selectedBeans);
            // Overwrites the previously stored list; getConfirmable reads this key to restore
            // selections and uses only the title field of each entry.
            SPUtils.getInstance().put(CustomImageGroupView.SP_NAME, jsonString);
            if (listener != null) {
                dismiss();
                listener.OnListener();
            }
        });

    }

    /**
     * 获取可确认的
     */
    private void getConfirmable() {

        // 从 SharedPreferences 中读取数据
        String jsonStringSP = SPUtils.getInstance().getString(CustomImageGroupView.SP_NAME);


        // 从 raw 资源中读取文件内容
        String json = "";
        // try-with-resources closes the reader and stream even if reading fails; readLine drops
        // line breaks, which is harmless for JSON because whitespace between tokens carries no
        // meaning.
        try (InputStream is = getResources().openRawResource(R.raw.confirmable);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            json = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("getConfirmable", "读取 confirmable.json 失败", e);
        }
        // 添加 null 或空字符串校验
        if (TextUtils.isEmpty(json)) {
            Log.w("getConfirmable", "读取的 JSON 字符串为空");
            return;
        }
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<ConfirmationSelectDataBean>>() {
            }.getType();
            // Gson maps the resource into the group beans; an empty document yields null, handled
            // by the check below.
            dataList = gson.fromJson(json, listType);
            if (dataList == null || dataList.isEmpty()) {
                Log.w("getConfirmable", "数据为空或解析失败");
                return;
            }
            List<ConfirmationSelectDataBean.DataBean> dataBeanList = new ArrayList<>();
            // Restoring runs only when a saved array exists; otherwise every child keeps the
            // selected value given in the resource.
            if (!StringUtils.isEmpty(jsonStringSP)) {
                try {
                    // Each saved entry is reduced to its title, e.g. saved
                    // [{"title":"A"},{"title":"B"}] yields the title set {A, B}.
                    JSONArray jsonArray = new JSONArray(jsonStringSP);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ConfirmationSelectDataBean.DataBean bean = new ConfirmationSelectDataBean.DataBean();
                        bean.setTitle(jsonObject.getString("title"));
                        dataBeanList.add(bean); // 将解析后的 bean 添加到列表中
                    }
                    Set<String> selectedTitles = new HashSet<>();
                    for (ConfirmationSelectDataBean.DataBean bean1 : dataBeanList) {
                        selectedTitles.add(bean1.getTitle());
                    }
                    // Every child is set explicitly, so children whose titles are absent from the
                    // set are cleared even if the resource marked them selected; matching is by
                    // title, so children sharing a title share a state.
                    for (ConfirmationSelectDataBean dataBean : dataList) {
                        for (ConfirmationSelectDataBean.DataBean selectData : dataBean.getSelectDataBeans()) {
                            boolean isSelected = selectedTitles.contains(selectData.getTitle());
                            selectData.setSelected(isSelected); // 同时更新 dataList 中的 selected 属性
                        }
                    }
                } catch (JSONException e) {
                    // A saved value that is not an array of objects each holding a title surfaces
                    // as an unchecked exception out of onCreate, unlike the resource errors, which
                    // are only logged.
                    throw new RuntimeException(e);
                }
            }
            ConfirmationSelectDataBaseAdapter dataBaseAdapter = new ConfirmationSelectDataBaseAdapter(getContext(), dataList, new ConfirmationSelectDataBaseAdapter.OnChildItemClickCallback() {
                @Override
                public void onItemClicked(ConfirmationSelectDataBean.DataBean clickedBean, int groupPosition, int childPosition) {
                    // 处理子项点击事件
                    isEnable = false;
                    // Reads selection state from dataList after the click, so it sees whatever
                    // state the adapter left; the inner break leaves only the current group, so
                    // the outer check is what ends the scan.
                    for (int i = 0; i < dataList.size(); i++) {
                        for (int j = 0; j < dataList.get(i).getSelectDataBeans().size(); j++) {
                            if (dataList.get(i).getSelectDataBeans().get(j).isSelected()) {
                                isEnable = true;
                                break; // 只要有一个选中，就可以退出整个循环
                            }
                        }
                        if (isEnable) {
                            break; // 只要有一个选中，就可以退出整个循环
                        }
                    }

                    if (isEnable) {
                        mBtSure.setEnabled(true);
                        mBtSure.setBackgroundResource(R.drawable.bg_button_enabled);
                    } else {
                        mBtSure.setEnabled(false);
                        mBtSure.setBackgroundResource(R.drawable.bg_button_disabled);
                    }
                }
            });
            mSelectRecycle.setAdapter(dataBaseAdapter);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Log.e("getConfirmable", "JSON 解析异常", e);
        }
    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet 120dp short of the screen height, e.g. a 2000px screen at density 3 gives
        // 2000 - 360 = 1640px.
        return ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(120);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_select_database;
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    public interface onListener {
        void OnListener();
    }
}
