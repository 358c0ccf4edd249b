/*
 * Fixes the shared folder page to CollectionActivity.DOCUMENT. newInstance stores the folder name
 * and keyword that getList sends with that category in each request.
 */
package com.example.infoxmed_android.fragment.collection;

import com.example.infoxmed_android.activity.my.CollectionActivity;

/**
 * Collected literature in one folder (category 1).
 */
public class LiteratureCollectionFragment extends CollectionPageFragment {

    public LiteratureCollectionFragment() {
        super(CollectionActivity.DOCUMENT);
    }

    public static LiteratureCollectionFragment newInstance(String folderName, String searchContent) {
        return withArguments(new LiteratureCollectionFragment(), folderName, searchContent);
    }
}
