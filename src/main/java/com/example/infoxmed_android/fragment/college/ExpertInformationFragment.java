/*
 * College category page that shows entry 5 of the menu array.
 */
package com.example.infoxmed_android.fragment.college;

public class ExpertInformationFragment extends CollegeCategoryFragment {
    public ExpertInformationFragment() {
        super(5);
    }
}
