/*
 * Binds the shared folder page to CollectionActivity.GUIDE. newInstance must be used so the folder
 * and keyword arguments exist before loadData and getList read them.
 */
package com.example.infoxmed_android.fragment.collection;

import com.example.infoxmed_android.activity.my.CollectionActivity;

/**
 * Collected clinical guides in one folder (category 10).
 */
public class GuiDeCollectionFragment extends CollectionPageFragment {

    public GuiDeCollectionFragment() {
        super(CollectionActivity.GUIDE);
    }

    public static GuiDeCollectionFragment newInstance(String folderName, String searchContent) {
        return withArguments(new GuiDeCollectionFragment(), folderName, searchContent);
    }
}
