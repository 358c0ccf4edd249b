/*
 * Binds the activity_international_medical_conference layout, a LinearLayout root plus one
 * looked-up child, to final fields. bind requires the child with id customRefreshRecyclerView and
 * throws with its resource name if it is absent. The inflate methods inflate the layout and end in
 * bind.
 */
package com.example.infoxmed_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.weight.CustomRefreshRecyclerView;

public final class ActivityInternationalMedicalConferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomRefreshRecyclerView customRefreshRecyclerView;

  /**
   * Refers to the same object as rootView. bind takes it from the root rather than searching for
   * it.
   */
  @NonNull
  public final LinearLayout main;

  private ActivityInternationalMedicalConferenceBinding(@NonNull LinearLayout rootView,
      @NonNull CustomRefreshRecyclerView customRefreshRecyclerView, @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.customRefreshRecyclerView = customRefreshRecyclerView;
    this.main = main;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInternationalMedicalConferenceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that the returned view is the layout root. When attachToParent
   * is true, parent must be non-null for addView to succeed.
   */
  @NonNull
  public static ActivityInternationalMedicalConferenceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_international_medical_conference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInternationalMedicalConferenceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.customRefreshRecyclerView;
      CustomRefreshRecyclerView customRefreshRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (customRefreshRecyclerView == null) {
        break missingId;
      }

      // main is the root itself rather than the result of a search, so main and getRoot() return
      // one object.
      LinearLayout main = (LinearLayout) rootView;

      return new ActivityInternationalMedicalConferenceBinding((LinearLayout) rootView,
          customRefreshRecyclerView, main);
    }
    // customRefreshRecyclerView is the only lookup that can break out of the block, so this
    // message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
