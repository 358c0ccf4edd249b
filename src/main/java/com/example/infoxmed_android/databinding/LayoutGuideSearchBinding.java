/*
 * Holds typed references to the seven child views of layout_guide_search, a RelativeLayout-rooted
 * search layout with a text field, an associative-search container and a top list. The inflate
 * overloads produce the view tree and delegate to bind. bind looks up each id in a fixed order and
 * fails fast on the first absent one. The fields are final, so a binding always refers to the one
 * tree it was built from.
 */
package com.example.infoxmed_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.weight.ClearableEditText;

public final class LayoutGuideSearchBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ClearableEditText etContent;

  @NonNull
  public final FrameLayout fvAssociativeSearch;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearlayoutTop;

  @NonNull
  public final FrameLayout recycleviewSearch;

  @NonNull
  public final RecyclerView recycleviewTop;

  @NonNull
  public final TextView tvSearch;

  private LayoutGuideSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull ClearableEditText etContent, @NonNull FrameLayout fvAssociativeSearch,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearlayoutTop,
      @NonNull FrameLayout recycleviewSearch, @NonNull RecyclerView recycleviewTop,
      @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.fvAssociativeSearch = fvAssociativeSearch;
    this.linearLayout = linearLayout;
    this.linearlayoutTop = linearlayoutTop;
    this.recycleviewSearch = recycleviewSearch;
    this.recycleviewTop = recycleviewTop;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGuideSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout params are dropped and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGuideSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so inflate returns the inflated root itself; the parent, if any, only shapes
    // the layout params, and attaching happens on the next lines.
    View root = inflater.inflate(R.layout.layout_guide_search, parent, false);
    // When this is true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGuideSearchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The id is written before each lookup, so breaking out leaves the missing view's id for the
    // message below. Note that linearLayout and linearlayout_top are distinct ids despite the
    // similar names.
    missingId: {
      id = R.id.et_content;
      ClearableEditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.fv_associative_search;
      FrameLayout fvAssociativeSearch = ViewBindings.findChildViewById(rootView, id);
      if (fvAssociativeSearch == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearlayout_top;
      LinearLayout linearlayoutTop = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutTop == null) {
        break missingId;
      }

      id = R.id.recycleview_search;
      FrameLayout recycleviewSearch = ViewBindings.findChildViewById(rootView, id);
      if (recycleviewSearch == null) {
        break missingId;
      }

      id = R.id.recycleview_top;
      RecyclerView recycleviewTop = ViewBindings.findChildViewById(rootView, id);
      if (recycleviewTop == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // All seven views were found; a root that is not a RelativeLayout fails this cast with a
      // ClassCastException.
      return new LayoutGuideSearchBinding((RelativeLayout) rootView, etContent,
          fvAssociativeSearch, linearLayout, linearlayoutTop, recycleviewSearch, recycleviewTop,
          tvSearch);
    }
    // Converts the id into its resource name for a readable message, then throws instead of
    // returning a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
