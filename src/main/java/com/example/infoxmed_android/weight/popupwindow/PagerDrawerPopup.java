/*
 * Binds the drawer layout, fills a grouped history adapter from one POST request, and repeats that
 * request on pull-to-refresh. The adapter's pick callback and the new-chat button both post an
 * EventBus event and then dismiss. A failed load ends the refresh and shows a toast; the list then
 * keeps whatever it showed before.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.SearchChatHistoryAdapter;
import com.example.infoxmed_android.bean.home.ai.ChatHistoryBean;
import com.example.infoxmed_android.databinding.CustomPagerDrawerBinding;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.google.gson.Gson;
import com.lxj.xpopup.core.DrawerPopupView;
import com.yf.module_data.event.EventMessageBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The AI tab's history drawer: the signed-in user's conversations in groups, the open one
 * (sessionId) marked by the server; pull to reload. A pick posts EventBus 1064 {messages =
 * functionId, object = sessionId} and closes the drawer; "新对话" posts 1065 (a fresh
 * conversation) and closes it. The activity argument is not needed by this drawer.
 */
public class PagerDrawerPopup extends DrawerPopupView {

    /**
     * Sent with every history request.
     */
    private final String sessionId;
    private CustomPagerDrawerBinding binding;
    private SearchChatHistoryAdapter adapter;

    public PagerDrawerPopup(@NonNull Context context, Activity activity, String sessionId) {
        super(context);
        this.sessionId = sessionId;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_pager_drawer;
    }

    @Override
    protected void onCreate() {
        // Binds to the inflated popup content, so it must run inside onCreate, after that view
        // exists.
        binding = CustomPagerDrawerBinding.bind(getPopupImplView());
        // Starts empty; the first successful response fills it.
        adapter = new SearchChatHistoryAdapter(getContext(), new ArrayList<>(), "");
        adapter.setListener((session, functionId) -> {
            // functionId goes into the event's message and the picked session into its object.
            EventMessageBean eventMessageBean = new EventMessageBean(functionId, 1064);
            eventMessageBean.setObject(session);
            EventBus.getDefault().post(eventMessageBean);
            dismiss();
        });
        binding.customRefreshRecyclerView.setAdapter(adapter);
        // No paging: the whole list comes from a single request.
        binding.customRefreshRecyclerView.setLoadMoreEnabled(false);
        // Pulling runs the same request again, sent with the same sessionId.
        binding.customRefreshRecyclerView.setOnRefreshListener(this::loadHistory);
        binding.tvStartNewChat.setOnClickListener(v -> {
            EventBus.getDefault().post(new EventMessageBean(null, 1065));
            dismiss();
        });
        loadHistory();
    }

    private void loadHistory() {
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", sessionId);
        OkHttpUtils.build().postAsync(Urls.BASEURL + "infoxmed20/getChatHistoryList", map).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String json) {
                // Stops the refresh spinner first, so it stops on every outcome, failures
                // included.
                binding.customRefreshRecyclerView.finishRefresh();
                // A null body counts as a failure and shows the generic message.
                ChatHistoryBean bean = json == null ? null : new Gson().fromJson(json, ChatHistoryBean.class);
                // Code 0 is success; any other code shows the server's msg.
                if (bean == null || bean.getCode() != 0) {
                    ToastUtils.showShort(bean == null ? "加载失败" : bean.getMsg());
                    return;
                }
                // Null data becomes an empty list, so the empty view appears instead of a crash.
                List<ChatHistoryBean.DataBean> history = bean.getData() == null ? new ArrayList<>() : bean.getData();
                // Replaces the whole list rather than adding to it.
                adapter.setParentList(history, "");
                if (history.isEmpty()) {
                    binding.customRefreshRecyclerView.showEmptyView();
                } else {
                    binding.customRefreshRecyclerView.showRecyclerView();
                }
            }

            @Override
            public void onError(Exception e) {
                binding.customRefreshRecyclerView.finishRefresh();
                ToastUtils.showShort("网络错误");
            }
        });
    }
}
