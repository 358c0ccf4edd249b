/*
 * College category page that shows entry 6 of the menu array.
 */
package com.example.infoxmed_android.fragment.college;

public class FamousSchoolsOnlineFragment extends CollegeCategoryFragment {
    public FamousSchoolsOnlineFragment() {
        super(6);
    }
}
