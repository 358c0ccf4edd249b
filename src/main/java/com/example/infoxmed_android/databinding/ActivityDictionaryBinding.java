/*
 * Binds the views of the activity_dictionary layout to typed final fields so callers can reach
 * them without doing their own lookups. Callers either inflate the layout through one of the two
 * inflate methods, both of which end in bind, or pass an already inflated root to bind directly.
 * bind looks up twenty-three child ids in a fixed order. It stops at the first id that is absent
 * and throws with that id's resource name; otherwise it builds the binding through the private
 * constructor. The resulting object only holds references and keeps no other state, and getRoot
 * returns the same root view that was bound.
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

public final class ActivityDictionaryBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and handed out through getRoot. bind casts it to
   * RelativeLayout, so a root of any other type fails at that cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public view field is final and is set once by the constructor from the lookups in bind.
   * Each one is therefore non-null for the life of the binding and never points at a different
   * view.
   */
  @NonNull
  public final RelativeLayout guideTitleBar;

  @NonNull
  public final ImageView ivCollection;

  @NonNull
  public final ImageView ivGiveLike;

  @NonNull
  public final LinearLayout linAbstract;

  @NonNull
  public final LinearLayout linChAbstract;

  @NonNull
  public final LinearLayout linClose;

  @NonNull
  public final LinearLayout linCollection;

  @NonNull
  public final LinearLayout linGiveLike;

  @NonNull
  public final LinearLayout linOpen;

  @NonNull
  public final LinearLayout linShowAbstract;

  @NonNull
  public final LinearLayout linState;

  @NonNull
  public final TextView lookGuide;

  @NonNull
  public final TextView tvAbstract;

  @NonNull
  public final TextView tvBrowseNumber;

  @NonNull
  public final TextView tvChAbstract;

  @NonNull
  public final TextView tvCnTitle;

  @NonNull
  public final TextView tvCollectionNumber;

  @NonNull
  public final TextView tvEnTitle;

  @NonNull
  public final TextView tvFramer;

  @NonNull
  public final TextView tvGiveLike;

  @NonNull
  public final TextView tvNoAbstract;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvTime;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null. It stores each argument unchanged.
   */
  private ActivityDictionaryBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout guideTitleBar, @NonNull ImageView ivCollection,
      @NonNull ImageView ivGiveLike, @NonNull LinearLayout linAbstract,
      @NonNull LinearLayout linChAbstract, @NonNull LinearLayout linClose,
      @NonNull LinearLayout linCollection, @NonNull LinearLayout linGiveLike,
      @NonNull LinearLayout linOpen, @NonNull LinearLayout linShowAbstract,
      @NonNull LinearLayout linState, @NonNull TextView lookGuide, @NonNull TextView tvAbstract,
      @NonNull TextView tvBrowseNumber, @NonNull TextView tvChAbstract, @NonNull TextView tvCnTitle,
      @NonNull TextView tvCollectionNumber, @NonNull TextView tvEnTitle, @NonNull TextView tvFramer,
      @NonNull TextView tvGiveLike, @NonNull TextView tvNoAbstract, @NonNull TextView tvSource,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.guideTitleBar = guideTitleBar;
    this.ivCollection = ivCollection;
    this.ivGiveLike = ivGiveLike;
    this.linAbstract = linAbstract;
    this.linChAbstract = linChAbstract;
    this.linClose = linClose;
    this.linCollection = linCollection;
    this.linGiveLike = linGiveLike;
    this.linOpen = linOpen;
    this.linShowAbstract = linShowAbstract;
    this.linState = linState;
    this.lookGuide = lookGuide;
    this.tvAbstract = tvAbstract;
    this.tvBrowseNumber = tvBrowseNumber;
    this.tvChAbstract = tvChAbstract;
    this.tvCnTitle = tvCnTitle;
    this.tvCollectionNumber = tvCollectionNumber;
    this.tvEnTitle = tvEnTitle;
    this.tvFramer = tvFramer;
    this.tvGiveLike = tvGiveLike;
    this.tvNoAbstract = tvNoAbstract;
    this.tvSource = tvSource;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout parameters from a
   * container. It delegates to the three-argument form.
   */
  @NonNull
  public static ActivityDictionaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false, so the inflater returns the layout's
   * own root rather than the parent. When attachToParent is true, the root is added to the parent
   * by hand afterwards, so parent must not be null in that case or addView throws.
   */
  @NonNull
  public static ActivityDictionaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dictionary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths finish here, so a layout that lacks any required id fails during
    // inflation rather than later.
    return bind(root);
  }

  /**
   * Fills the fields from an already inflated view tree. Each id is searched for under rootView in
   * the order of the fields, and a binding is returned only when all twenty-three are found.
   */
  @NonNull
  public static ActivityDictionaryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The labelled block acts as a single exit for failures: id always holds the id of the lookup
    // that just ran, so after a break it names the absent view. If, say, both iv_collection and
    // tv_time are missing, only iv_collection is reported, because the checks stop at the first
    // miss.
    missingId: {
      id = R.id.guide_title_bar;
      RelativeLayout guideTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (guideTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_collection;
      ImageView ivCollection = ViewBindings.findChildViewById(rootView, id);
      if (ivCollection == null) {
        break missingId;
      }

      id = R.id.iv_give_like;
      ImageView ivGiveLike = ViewBindings.findChildViewById(rootView, id);
      if (ivGiveLike == null) {
        break missingId;
      }

      id = R.id.lin_abstract;
      LinearLayout linAbstract = ViewBindings.findChildViewById(rootView, id);
      if (linAbstract == null) {
        break missingId;
      }

      id = R.id.lin_ch_abstract;
      LinearLayout linChAbstract = ViewBindings.findChildViewById(rootView, id);
      if (linChAbstract == null) {
        break missingId;
      }

      id = R.id.lin_close;
      LinearLayout linClose = ViewBindings.findChildViewById(rootView, id);
      if (linClose == null) {
        break missingId;
      }

      id = R.id.lin_collection;
      LinearLayout linCollection = ViewBindings.findChildViewById(rootView, id);
      if (linCollection == null) {
        break missingId;
      }

      id = R.id.lin_give_like;
      LinearLayout linGiveLike = ViewBindings.findChildViewById(rootView, id);
      if (linGiveLike == null) {
        break missingId;
      }

      id = R.id.lin_open;
      LinearLayout linOpen = ViewBindings.findChildViewById(rootView, id);
      if (linOpen == null) {
        break missingId;
      }

      id = R.id.lin_show_abstract;
      LinearLayout linShowAbstract = ViewBindings.findChildViewById(rootView, id);
      if (linShowAbstract == null) {
        break missingId;
      }

      id = R.id.lin_state;
      LinearLayout linState = ViewBindings.findChildViewById(rootView, id);
      if (linState == null) {
        break missingId;
      }

      id = R.id.look_guide;
      TextView lookGuide = ViewBindings.findChildViewById(rootView, id);
      if (lookGuide == null) {
        break missingId;
      }

      id = R.id.tv_abstract;
      TextView tvAbstract = ViewBindings.findChildViewById(rootView, id);
      if (tvAbstract == null) {
        break missingId;
      }

      id = R.id.tv_browse_number;
      TextView tvBrowseNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvBrowseNumber == null) {
        break missingId;
      }

      id = R.id.tv_ch_abstract;
      TextView tvChAbstract = ViewBindings.findChildViewById(rootView, id);
      if (tvChAbstract == null) {
        break missingId;
      }

      id = R.id.tv_cn_title;
      TextView tvCnTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCnTitle == null) {
        break missingId;
      }

      id = R.id.tv_collection_number;
      TextView tvCollectionNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionNumber == null) {
        break missingId;
      }

      id = R.id.tv_en_title;
      TextView tvEnTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEnTitle == null) {
        break missingId;
      }

      id = R.id.tv_framer;
      TextView tvFramer = ViewBindings.findChildViewById(rootView, id);
      if (tvFramer == null) {
        break missingId;
      }

      id = R.id.tv_give_like;
      TextView tvGiveLike = ViewBindings.findChildViewById(rootView, id);
      if (tvGiveLike == null) {
        break missingId;
      }

      id = R.id.tv_no_abstract;
      TextView tvNoAbstract = ViewBindings.findChildViewById(rootView, id);
      if (tvNoAbstract == null) {
        break missingId;
      }

      id = R.id.tv_source;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast of rootView to RelativeLayout throws
      // ClassCastException if the view passed in has a different type.
      return new ActivityDictionaryBinding((RelativeLayout) rootView, guideTitleBar, ivCollection,
          ivGiveLike, linAbstract, linChAbstract, linClose, linCollection, linGiveLike, linOpen,
          linShowAbstract, linState, lookGuide, tvAbstract, tvBrowseNumber, tvChAbstract, tvCnTitle,
          tvCollectionNumber, tvEnTitle, tvFramer, tvGiveLike, tvNoAbstract, tvSource, tvTime);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows which view is absent. NullPointerException is the failure type for any missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
