/*
 * Sits in the college package yet extends the collection folder page, fixed to
 * CollectionActivity.MEDICAL_SCIENCE_ARTICLES. newInstance supplies the folder name and keyword,
 * which loadData and getList read from the arguments.
 */
package com.example.infoxmed_android.fragment.college;

import com.example.infoxmed_android.activity.my.CollectionActivity;
import com.example.infoxmed_android.fragment.collection.CollectionPageFragment;

/**
 * Collected popular-science articles in one folder (category 13).
 */
public class ClassificationArticleCollectionFragment extends CollectionPageFragment {

    public ClassificationArticleCollectionFragment() {
        super(CollectionActivity.MEDICAL_SCIENCE_ARTICLES);
    }

    public static ClassificationArticleCollectionFragment newInstance(String folderName, String searchContent) {
        return withArguments(new ClassificationArticleCollectionFragment(), folderName, searchContent);
    }
}
