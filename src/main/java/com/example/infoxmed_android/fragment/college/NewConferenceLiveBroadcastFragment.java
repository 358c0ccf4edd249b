/*
 * College category page that shows entry 3 of the menu array.
 */
package com.example.infoxmed_android.fragment.college;

public class NewConferenceLiveBroadcastFragment extends CollegeCategoryFragment {
    public NewConferenceLiveBroadcastFragment() {
        super(3);
    }
}
