/*
 * College category page that shows entry 4 of the menu array.
 */
package com.example.infoxmed_android.fragment.college;

public class MedicalDataFragment extends CollegeCategoryFragment {
    public MedicalDataFragment() {
        super(4);
    }
}
