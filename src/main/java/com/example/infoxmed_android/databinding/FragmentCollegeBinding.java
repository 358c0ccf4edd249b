/*
 * Binds the fragment_college layout, whose LinearLayout root holds a banner, a custom search box,
 * a FrameLayout, two inner LinearLayouts and a text view, into final typed fields. bind looks up
 * six children in a fixed order. It takes one more field directly from the root, then either
 * constructs the object or throws with the first missing id. The inflate overloads produce the
 * view tree and always pass its root through bind.
 */
package com.example.infoxmed_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.weight.CustomSearchBox;
import com.youth.banner.Banner;

public final class FragmentCollegeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final CustomSearchBox customSearchBox;

  @NonNull
  public final FrameLayout fragment;

  @NonNull
  public final LinearLayout linear;

  @NonNull
  public final LinearLayout linearBanner;

  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final TextView tvHandover;

  private FragmentCollegeBinding(@NonNull LinearLayout rootView, @NonNull Banner banner,
      @NonNull CustomSearchBox customSearchBox, @NonNull FrameLayout fragment,
      @NonNull LinearLayout linear, @NonNull LinearLayout linearBanner,
      @NonNull LinearLayout linearlayout, @NonNull TextView tvHandover) {
    this.rootView = rootView;
    this.banner = banner;
    this.customSearchBox = customSearchBox;
    this.fragment = fragment;
    this.linear = linear;
    this.linearBanner = linearBanner;
    this.linearlayout = linearlayout;
    this.tvHandover = tvHandover;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollegeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the XML root's layout_* attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollegeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the college root, not parent. Passing parent
    // still gives that root layout params, and attaching is done by addView, which requires parent
    // to be non-null.
    View root = inflater.inflate(R.layout.fragment_college, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollegeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are absent; banner is tested first
      // and tv_handover last.
      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.customSearchBox;
      CustomSearchBox customSearchBox = ViewBindings.findChildViewById(rootView, id);
      if (customSearchBox == null) {
        break missingId;
      }

      id = R.id.fragment;
      FrameLayout fragment = ViewBindings.findChildViewById(rootView, id);
      if (fragment == null) {
        break missingId;
      }

      id = R.id.linear;
      LinearLayout linear = ViewBindings.findChildViewById(rootView, id);
      if (linear == null) {
        break missingId;
      }

      id = R.id.linear_banner;
      LinearLayout linearBanner = ViewBindings.findChildViewById(rootView, id);
      if (linearBanner == null) {
        break missingId;
      }

      // Same object as the root, so it needs no lookup. id keeps its previous value, and a
      // non-LinearLayout root throws ClassCastException here.
      LinearLayout linearlayout = (LinearLayout) rootView;

      id = R.id.tv_handover;
      TextView tvHandover = ViewBindings.findChildViewById(rootView, id);
      if (tvHandover == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; rootView and linearlayout end up as the same
      // LinearLayout.
      return new FragmentCollegeBinding((LinearLayout) rootView, banner, customSearchBox, fragment,
          linear, linearBanner, linearlayout, tvHandover);
    }
    // id still holds the failed lookup, so a missing tv_handover yields a message ending in
    // com.example.infoxmed_android:id/tv_handover.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
