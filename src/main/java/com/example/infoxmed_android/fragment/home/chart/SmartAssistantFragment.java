/*
 * Shows a two-column grid of assistant function cards, flattened from the second-level lists of
 * the menu groups passed in. withItems stores a copy of the groups and a style type as arguments,
 * and initViews reads them back. newInstance always passes type 0, while subclasses call withItems
 * with their own type.
 */
package com.example.infoxmed_android.fragment.home.chart;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.SmartAssistantTwoAdapter;
import com.example.infoxmed_android.base.BasesFragment;
import com.yf.module_data.home.ai.AiChatMenuItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the 4-tab assistant menu: the function cards of the groups it is handed, white.
 */
public class SmartAssistantFragment extends BasesFragment {

    public static SmartAssistantFragment newInstance(List<AiChatMenuItemBean.DataBean> items) {
        return withItems(new SmartAssistantFragment(), items, 0);
    }

    /**
     * Package-visible so subclasses in this package build their instances the same way; items must
     * not be null, since it is copied into an ArrayList.
     */
    static <F extends Fragment> F withItems(F fragment, List<AiChatMenuItemBean.DataBean> items, int type) {
        Bundle args = new Bundle();
        args.putSerializable("items", new ArrayList<>(items));
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_smart_assistant;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initViews(View view) {
        List<AiChatMenuItemBean.DataBean.SecondBean> cards = new ArrayList<>();
        for (AiChatMenuItemBean.DataBean group : (List<AiChatMenuItemBean.DataBean>) getArguments().getSerializable("items")) {
            // Groups whose list is null are skipped, so addAll never receives null.
            if (group.getList() != null) {
                cards.addAll(group.getList());
            }
        }
        SmartAssistantTwoAdapter adapter = new SmartAssistantTwoAdapter(getContext(), getArguments().getInt("type"));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        // Cards keep group order: for example, groups of 2 and 3 cards give 5 cells over three
        // rows of the two-column grid.
        adapter.refreshAdapter(cards);
    }

    @Override
    public void loadData() {
    }
}
