/*
 * Wraps the layout_framer_search view tree so callers reach its eight child views through typed
 * final fields instead of repeated id lookups. Both inflate overloads build the tree and pass it
 * to bind. bind looks up each child by id and calls the private constructor only once every lookup
 * has succeeded. bind can also be called directly on a view inflated elsewhere, provided that view
 * is a RelativeLayout.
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
import com.example.infoxmed_android.weight.sidebar.SideBar;

public final class LayoutFramerSearchBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ClearableEditText etContent;

  @NonNull
  public final FrameLayout fvAssociativeSearch;

  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final FrameLayout recycleViewSearch;

  @NonNull
  public final RecyclerView recycleview;

  @NonNull
  public final RelativeLayout relativelayout;

  @NonNull
  public final SideBar sbIndex;

  @NonNull
  public final TextView tvSearch;

  private LayoutFramerSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull ClearableEditText etContent, @NonNull FrameLayout fvAssociativeSearch,
      @NonNull LinearLayout linearlayout, @NonNull FrameLayout recycleViewSearch,
      @NonNull RecyclerView recycleview, @NonNull RelativeLayout relativelayout,
      @NonNull SideBar sbIndex, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.fvAssociativeSearch = fvAssociativeSearch;
    this.linearlayout = linearlayout;
    this.recycleViewSearch = recycleViewSearch;
    this.recycleview = recycleview;
    this.relativelayout = relativelayout;
    this.sbIndex = sbIndex;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFramerSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout params declared on the XML root are not applied, and the
    // returned root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFramerSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The parent, when given, only supplies layout params.
    // Attaching through inflate itself would make it return the parent, and bind would then
    // receive the wrong view.
    View root = inflater.inflate(R.layout.layout_framer_search, parent, false);
    // A true flag needs a non-null parent; a null parent would make addView throw a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFramerSearchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the view that failed. If
    // both et_content and tv_search are missing, the message names et_content.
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

      id = R.id.linearlayout;
      LinearLayout linearlayout = ViewBindings.findChildViewById(rootView, id);
      if (linearlayout == null) {
        break missingId;
      }

      id = R.id.recycleView_search;
      FrameLayout recycleViewSearch = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewSearch == null) {
        break missingId;
      }

      id = R.id.recycleview;
      RecyclerView recycleview = ViewBindings.findChildViewById(rootView, id);
      if (recycleview == null) {
        break missingId;
      }

      id = R.id.relativelayout;
      RelativeLayout relativelayout = ViewBindings.findChildViewById(rootView, id);
      if (relativelayout == null) {
        break missingId;
      }

      id = R.id.sb_index;
      SideBar sbIndex = ViewBindings.findChildViewById(rootView, id);
      if (sbIndex == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast throws a ClassCastException if the
      // root is not a RelativeLayout.
      return new LayoutFramerSearchBinding((RelativeLayout) rootView, etContent,
          fvAssociativeSearch, linearlayout, recycleViewSearch, recycleview, relativelayout, sbIndex,
          tvSearch);
    }
    // Resolves the numeric id to its full resource name so the exception says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
