/*
 * Binds the activity_imcsearch layout, a LinearLayout root with nine child views, to final fields
 * that callers read after inflating. Both inflate methods inflate without attaching, optionally
 * add the root to the given parent, and end in bind. bind checks the nine ids in a fixed order and
 * returns a binding only when all of them exist. Otherwise it throws NullPointerException named
 * after the first missing id. The lookups are confined to the view tree passed in, so ids shared
 * with other layouts, such as R.id.customSearchBox, cause no clash.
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
import androidx.viewpager.widget.ViewPager;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.weight.CustomRefreshRecyclerView;
import com.example.infoxmed_android.weight.CustomSearchBox;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityImcsearchBinding implements ViewBinding {
  /**
   * Root view kept private. getRoot returns it typed as LinearLayout, which matches the cast in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is assigned once in the constructor from a successful lookup and is final,
   * so it is never null and never replaced.
   */
  @NonNull
  public final CustomRefreshRecyclerView customRefreshRecyclerView;

  @NonNull
  public final CustomSearchBox customSearchBox;

  @NonNull
  public final FrameLayout historicalSearches;

  @NonNull
  public final LinearLayout linearlayoutViewPager;

  @NonNull
  public final LinearLayout linearlayouts;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager popularScienceViewPager;

  @NonNull
  public final TextView tvNoRecordYet;

  @NonNull
  public final TextView tvSearch;

  /**
   * Private because only bind creates instances, and it does so only after every argument has been
   * found.
   */
  private ActivityImcsearchBinding(@NonNull LinearLayout rootView,
      @NonNull CustomRefreshRecyclerView customRefreshRecyclerView,
      @NonNull CustomSearchBox customSearchBox, @NonNull FrameLayout historicalSearches,
      @NonNull LinearLayout linearlayoutViewPager, @NonNull LinearLayout linearlayouts,
      @NonNull MagicIndicator magicIndicator, @NonNull ViewPager popularScienceViewPager,
      @NonNull TextView tvNoRecordYet, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.customRefreshRecyclerView = customRefreshRecyclerView;
    this.customSearchBox = customSearchBox;
    this.historicalSearches = historicalSearches;
    this.linearlayoutViewPager = linearlayoutViewPager;
    this.linearlayouts = linearlayouts;
    this.magicIndicator = magicIndicator;
    this.popularScienceViewPager = popularScienceViewPager;
    this.tvNoRecordYet = tvNoRecordYet;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, which skips both layout parameters from a container and
   * attaching.
   */
  @NonNull
  public static ActivityImcsearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false here so that inflate returns the layout's root. When attaching is
   * requested, it is done with addView afterwards, which requires parent to be non-null.
   */
  @NonNull
  public static ActivityImcsearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_imcsearch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImcsearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in field order and stop at the first null. Example: if historical_searches and
    // tv_search are both absent, the third lookup breaks and id still holds
    // R.id.historical_searches, so that is the name reported.
    missingId: {
      id = R.id.customRefreshRecyclerView;
      CustomRefreshRecyclerView customRefreshRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (customRefreshRecyclerView == null) {
        break missingId;
      }

      id = R.id.customSearchBox;
      CustomSearchBox customSearchBox = ViewBindings.findChildViewById(rootView, id);
      if (customSearchBox == null) {
        break missingId;
      }

      id = R.id.historical_searches;
      FrameLayout historicalSearches = ViewBindings.findChildViewById(rootView, id);
      if (historicalSearches == null) {
        break missingId;
      }

      id = R.id.linearlayoutViewPager;
      LinearLayout linearlayoutViewPager = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutViewPager == null) {
        break missingId;
      }

      id = R.id.linearlayouts;
      LinearLayout linearlayouts = ViewBindings.findChildViewById(rootView, id);
      if (linearlayouts == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.popularScienceViewPager;
      ViewPager popularScienceViewPager = ViewBindings.findChildViewById(rootView, id);
      if (popularScienceViewPager == null) {
        break missingId;
      }

      id = R.id.tv_no_record_yet;
      TextView tvNoRecordYet = ViewBindings.findChildViewById(rootView, id);
      if (tvNoRecordYet == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Reached only once all nine lookups have returned views. A root that is not a LinearLayout
      // throws ClassCastException here.
      return new ActivityImcsearchBinding((LinearLayout) rootView, customRefreshRecyclerView,
          customSearchBox, historicalSearches, linearlayoutViewPager, linearlayouts, magicIndicator,
          popularScienceViewPager, tvNoRecordYet, tvSearch);
    }
    // The id is turned into its resource name so that the exception message identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
