/*
 * Collection page fixed to CollectionActivity's POPULAR_SCIENCE_VIDE category; newInstance
 * attaches the folder name and search text as arguments through the parent's withArguments helper.
 */
package com.example.infoxmed_android.fragment.college;

import com.example.infoxmed_android.activity.my.CollectionActivity;
import com.example.infoxmed_android.fragment.collection.CollectionPageFragment;

/**
 * Collected popular-science videos in one folder (category 12).
 */
public class PopularScienceVideoCollectionFragment extends CollectionPageFragment {

    public PopularScienceVideoCollectionFragment() {
        super(CollectionActivity.POPULAR_SCIENCE_VIDE);
    }

    public static PopularScienceVideoCollectionFragment newInstance(String folderName, String searchContent) {
        return withArguments(new PopularScienceVideoCollectionFragment(), folderName, searchContent);
    }
}
