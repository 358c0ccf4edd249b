/*
 * All behaviour comes from CollectionPageFragment. This subclass only fixes the category to
 * CollectionActivity.MEDICAL_COURSES.
 */
package com.example.infoxmed_android.adapter.college;

import com.example.infoxmed_android.activity.my.CollectionActivity;
import com.example.infoxmed_android.fragment.collection.CollectionPageFragment;

/**
 * Collected medical courses in one folder (category 14).
 */
public class MedicalCoursesFragmentCollectionFragment extends CollectionPageFragment {

    /**
     * Android recreates fragments through a public no-argument constructor, so the category is
     * fixed here rather than passed in.
     */
    public MedicalCoursesFragmentCollectionFragment() {
        super(CollectionActivity.MEDICAL_COURSES);
    }

    /**
     * Callers use this rather than the constructor so that the folder name and search text are
     * attached through withArguments.
     */
    public static MedicalCoursesFragmentCollectionFragment newInstance(String folderName, String searchContent) {
        return withArguments(new MedicalCoursesFragmentCollectionFragment(), folderName, searchContent);
    }
}
