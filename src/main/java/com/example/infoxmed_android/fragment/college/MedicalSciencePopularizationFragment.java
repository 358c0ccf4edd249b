/*
 * College category page that shows entry 0 of the menu array.
 */
package com.example.infoxmed_android.fragment.college;

public class MedicalSciencePopularizationFragment extends CollegeCategoryFragment {
    public MedicalSciencePopularizationFragment() {
        super(0);
    }
}
