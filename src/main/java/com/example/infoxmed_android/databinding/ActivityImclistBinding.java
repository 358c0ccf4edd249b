/*
 * Binds the root LinearLayout and four child views of the activity_imclist layout to final fields.
 * The inflate methods inflate the layout and pass its root to bind. bind finds the children by id
 * in field order and throws with the resource name of the first absent id.
 */
package com.example.infoxmed_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.weight.CustomSearchBox;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityImclistBinding implements ViewBinding {
  /**
   * Private root, cast to LinearLayout in bind and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Custom widget types are found the same way as platform views. Because findChildViewById's
   * result is typed by the assignment, a view that has this id but a different class fails with
   * ClassCastException at the assignment in bind.
   */
  @NonNull
  public final CustomSearchBox customSearchBox;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager popularScienceViewPager;

  @NonNull
  public final TextView tvSearch;

  private ActivityImclistBinding(@NonNull LinearLayout rootView,
      @NonNull CustomSearchBox customSearchBox, @NonNull MagicIndicator magicIndicator,
      @NonNull ViewPager popularScienceViewPager, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.customSearchBox = customSearchBox;
    this.magicIndicator = magicIndicator;
    this.popularScienceViewPager = popularScienceViewPager;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImclistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that the returned view is the layout root. Passing
   * attachToParent true with a null parent throws when addView is called.
   */
  @NonNull
  public static ActivityImclistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_imclist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImclistBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // id is overwritten before each lookup, so on a break it holds the missing view's id. The
    // return below runs only when all four views were found.
    missingId: {
      id = R.id.customSearchBox;
      CustomSearchBox customSearchBox = ViewBindings.findChildViewById(rootView, id);
      if (customSearchBox == null) {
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

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      return new ActivityImclistBinding((LinearLayout) rootView, customSearchBox, magicIndicator,
          popularScienceViewPager, tvSearch);
    }
    // Resolves the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
