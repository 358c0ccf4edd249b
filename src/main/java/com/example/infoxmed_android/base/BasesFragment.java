/*
 * Fixes the setup order for subclasses: inflate, then initViews with the new root, then loadData,
 * all before the view is returned. Both run again each time the fragment's view is recreated.
 */
package com.example.infoxmed_android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: inflates {@link #getLayout()}, then calls
 * {@link #initViews(View)} and {@link #loadData()}.
 */
public abstract class BasesFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayout(), container, false);
        initViews(root);
        loadData();
        return root;
    }

    public abstract int getLayout();

    public abstract void initViews(View view);

    public abstract void loadData();
}
