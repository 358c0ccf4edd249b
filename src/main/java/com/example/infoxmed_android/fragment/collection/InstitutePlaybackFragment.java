/*
 * Fixes the shared folder page to CollectionActivity.ACADEMIC_RECORDED. The public no-argument
 * constructor lets the system recreate the page, and the arguments set by newInstance survive
 * that.
 */
package com.example.infoxmed_android.fragment.collection;

import com.example.infoxmed_android.activity.my.CollectionActivity;

/**
 * Collected institute playbacks in one folder (category 6).
 */
public class InstitutePlaybackFragment extends CollectionPageFragment {

    public InstitutePlaybackFragment() {
        super(CollectionActivity.ACADEMIC_RECORDED);
    }

    public static InstitutePlaybackFragment newInstance(String folderName, String searchContent) {
        return withArguments(new InstitutePlaybackFragment(), folderName, searchContent);
    }
}
