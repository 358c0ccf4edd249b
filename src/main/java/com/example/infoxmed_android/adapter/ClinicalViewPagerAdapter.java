package com.example.infoxmed_android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.infoxmed_android.adapter.viewpager.PageAdapter;

import java.util.List;

/**
 * Pages over the caller's live list of fragments, without titles (the tab strip has its own);
 * fragments replaced in the list are dropped on notifyDataSetChanged.
 */
public class ClinicalViewPagerAdapter extends PageAdapter {

    public ClinicalViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, null);
    }
}
