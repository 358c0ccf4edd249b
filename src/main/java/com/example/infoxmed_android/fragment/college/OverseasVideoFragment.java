/*
 * College category page that shows entry 2 of the menu array.
 */
package com.example.infoxmed_android.fragment.college;

public class OverseasVideoFragment extends CollegeCategoryFragment {
    public OverseasVideoFragment() {
        super(2);
    }
}
