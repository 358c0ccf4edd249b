package com.example.infoxmed_android.fragment.collection;

import com.example.infoxmed_android.activity.my.CollectionActivity;

/**
 * Collected documents in one folder (category 5, the code CollectionActivity moves this page's items with).
 */
public class DocumentCollectionFragment extends CollectionPageFragment {

    public DocumentCollectionFragment() {
        super(CollectionActivity.ACADEMIC_LIVE);
    }

    public static DocumentCollectionFragment newInstance(String folderName, String searchContent) {
        return withArguments(new DocumentCollectionFragment(), folderName, searchContent);
    }
}
