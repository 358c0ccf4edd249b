/*
 * A CollegeCategoryFragment fixed to the value 1 passed to its constructor.
 */
package com.example.infoxmed_android.fragment.collection;

import com.example.infoxmed_android.fragment.college.CollegeCategoryFragment;

public class MedicalCoursesFragment extends CollegeCategoryFragment {
    public MedicalCoursesFragment() {
        super(1);
    }
}
