/*
 * Binds the custom_pager_drawer layout into final fields: a LinearLayout root holding a
 * CustomRefreshRecyclerView, a background image, three text views, a RelativeLayout and a plain
 * View. bind looks up the seven children in declaration order. The first one that is absent stops
 * the search and raises an exception carrying its resource name; otherwise every field is set
 * once. Both inflate overloads funnel into bind, so a hand-inflated root and an inflated one are
 * checked the same way.
 */
package com.example.infoxmed_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.weight.CustomRefreshRecyclerView;

public final class CustomPagerDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomRefreshRecyclerView customRefreshRecyclerView;

  @NonNull
  public final ImageView ivDrawerBg;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView tvFunctionPorch;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvStartNewChat;

  /**
   * Typed only as View, so any widget carrying the view_line id satisfies this lookup.
   */
  @NonNull
  public final View viewLine;

  private CustomPagerDrawerBinding(@NonNull LinearLayout rootView,
      @NonNull CustomRefreshRecyclerView customRefreshRecyclerView,
      @NonNull ImageView ivDrawerBg, @NonNull RelativeLayout relativeLayout,
      @NonNull TextView tvFunctionPorch, @NonNull TextView tvSearch,
      @NonNull TextView tvStartNewChat, @NonNull View viewLine) {
    this.rootView = rootView;
    this.customRefreshRecyclerView = customRefreshRecyclerView;
    this.ivDrawerBg = ivDrawerBg;
    this.relativeLayout = relativeLayout;
    this.tvFunctionPorch = tvFunctionPorch;
    this.tvSearch = tvSearch;
    this.tvStartNewChat = tvStartNewChat;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPagerDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root's layout_* attributes from the XML are
    // not applied at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPagerDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false because with true, inflate would return parent and bind would search it
    // instead of the drawer root. addView attaches afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_pager_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPagerDrawerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.customRefreshRecyclerView;
      // findChildViewById casts to the variable's type, so a view that has this id but is not a
      // CustomRefreshRecyclerView fails here with ClassCastException rather than returning null.
      CustomRefreshRecyclerView customRefreshRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (customRefreshRecyclerView == null) {
        break missingId;
      }

      id = R.id.iv_drawer_bg;
      ImageView ivDrawerBg = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawerBg == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.tv_function_porch;
      TextView tvFunctionPorch = ViewBindings.findChildViewById(rootView, id);
      if (tvFunctionPorch == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tv_start_new_chat;
      TextView tvStartNewChat = ViewBindings.findChildViewById(rootView, id);
      if (tvStartNewChat == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // All seven lookups have succeeded by this point; the cast requires the root itself to be a
      // LinearLayout.
      return new CustomPagerDrawerBinding((LinearLayout) rootView, customRefreshRecyclerView,
          ivDrawerBg, relativeLayout, tvFunctionPorch, tvSearch, tvStartNewChat, viewLine);
    }
    // Only a break reaches this line, so id names the first view found absent, for example
    // view_line when every other lookup succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
