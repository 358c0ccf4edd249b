/*
 * Shows one college category as a single centred label. The label's text is the entry at a fixed
 * position in the college_kingkong_menu string array, and each subclass only picks that position
 * through the constructor.
 */
package com.example.infoxmed_android.fragment.college;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.infoxmed_android.R;

/**
 * One category page of OldCollegeTabView: shows its category, title index in R.array.college_kingkong_menu.
 */
public abstract class CollegeCategoryFragment extends Fragment {
    /**
     * Position in the college_kingkong_menu array; it must be below the array's length, or
     * onCreateView throws ArrayIndexOutOfBoundsException.
     */
    private final int index;

    protected CollegeCategoryFragment(int index) {
        this.index = index;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(getResources().getStringArray(R.array.college_kingkong_menu)[index]);
        return textView;
    }
}
