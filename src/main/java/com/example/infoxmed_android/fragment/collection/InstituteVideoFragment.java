/*
 * Fixes the shared folder page to CollectionActivity.ACADEMIC_VIDEO. Build it with newInstance,
 * since loadData reads the search keyword from arguments that only withArguments sets.
 */
package com.example.infoxmed_android.fragment.collection;

import com.example.infoxmed_android.activity.my.CollectionActivity;

/**
 * Collected institute videos in one folder (category 3).
 */
public class InstituteVideoFragment extends CollectionPageFragment {

    public InstituteVideoFragment() {
        super(CollectionActivity.ACADEMIC_VIDEO);
    }

    public static InstituteVideoFragment newInstance(String folderName, String searchContent) {
        return withArguments(new InstituteVideoFragment(), folderName, searchContent);
    }
}
