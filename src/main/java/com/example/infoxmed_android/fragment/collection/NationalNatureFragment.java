/*
 * Fixes the shared folder page to CollectionActivity.NATIONAL_NATURE. The no-argument constructor
 * allows recreation by the system, while newInstance supplies the folder name and keyword
 * arguments.
 */
package com.example.infoxmed_android.fragment.collection;

import com.example.infoxmed_android.activity.my.CollectionActivity;

/**
 * Collected national natural science projects in one folder (category 9).
 */
public class NationalNatureFragment extends CollectionPageFragment {

    public NationalNatureFragment() {
        super(CollectionActivity.NATIONAL_NATURE);
    }

    public static NationalNatureFragment newInstance(String folderName, String searchContent) {
        return withArguments(new NationalNatureFragment(), folderName, searchContent);
    }
}
