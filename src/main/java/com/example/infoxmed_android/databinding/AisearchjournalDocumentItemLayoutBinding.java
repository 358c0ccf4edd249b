/*
 * Holds typed references to the views of the aisearchjournal_document_item_layout resource, so
 * code that fills one item can set its texts and images directly. Eleven of its seventeen public
 * fields are text views. The inflate overloads build the view tree and hand its root to bind, and
 * bind also accepts a root that already exists. bind resolves sixteen children by id in a fixed
 * order and takes one field straight from the root. It then either constructs the object with
 * every field non-null or throws naming the first id it could not find.
 */
package com.example.infoxmed_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.infoxmed_android.R;

public final class AisearchjournalDocumentItemLayoutBinding implements ViewBinding {
  /**
   * This is the item's root view. bind casts the incoming view to LinearLayout, and getRoot
   * returns this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutBottom;

  @NonNull
  public final ImageView ivCorner;

  @NonNull
  public final LinearLayout linSub;

  @NonNull
  public final LinearLayout linTitle;

  /**
   * Same object as rootView, assigned from the root in bind rather than found among its children.
   */
  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvCitedBy;

  @NonNull
  public final TextView tvDoi;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvJournal;

  @NonNull
  public final TextView tvKeywords;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvZhTitle;

  @NonNull
  public final TextView tvZky;

  /**
   * The constructor is private, so instances come only from bind, which passes each argument only
   * after its null check has passed.
   */
  private AisearchjournalDocumentItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameLayoutBottom, @NonNull ImageView ivCorner,
      @NonNull LinearLayout linSub, @NonNull LinearLayout linTitle,
      @NonNull LinearLayout linearlayout, @NonNull RelativeLayout relativeLayout,
      @NonNull TextView tvAuthor, @NonNull TextView tvCitedBy, @NonNull TextView tvDoi,
      @NonNull TextView tvInfo, @NonNull TextView tvJournal, @NonNull TextView tvKeywords,
      @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull TextView tvType,
      @NonNull TextView tvZhTitle, @NonNull TextView tvZky) {
    this.rootView = rootView;
    this.frameLayoutBottom = frameLayoutBottom;
    this.ivCorner = ivCorner;
    this.linSub = linSub;
    this.linTitle = linTitle;
    this.linearlayout = linearlayout;
    this.relativeLayout = relativeLayout;
    this.tvAuthor = tvAuthor;
    this.tvCitedBy = tvCitedBy;
    this.tvDoi = tvDoi;
    this.tvInfo = tvInfo;
    this.tvJournal = tvJournal;
    this.tvKeywords = tvKeywords;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvType = tvType;
    this.tvZhTitle = tvZhTitle;
    this.tvZky = tvZky;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AisearchjournalDocumentItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the XML root's layout_* attributes are ignored, so a list that later
    // adopts this view supplies its own layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AisearchjournalDocumentItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false because inflate with true would return parent rather than the item root,
    // and bind must receive the root. The parent is still used to build the root's layout params.
    // Passing attachToParent as true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.aisearchjournal_document_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AisearchjournalDocumentItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The order of these checks decides which id the exception reports when more than one view
      // is absent; frameLayoutBottom is tested first and tv_zky last.
      id = R.id.frameLayoutBottom;
      FrameLayout frameLayoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutBottom == null) {
        break missingId;
      }

      id = R.id.iv_corner;
      ImageView ivCorner = ViewBindings.findChildViewById(rootView, id);
      if (ivCorner == null) {
        break missingId;
      }

      id = R.id.lin_sub;
      LinearLayout linSub = ViewBindings.findChildViewById(rootView, id);
      if (linSub == null) {
        break missingId;
      }

      id = R.id.lin_title;
      LinearLayout linTitle = ViewBindings.findChildViewById(rootView, id);
      if (linTitle == null) {
        break missingId;
      }

      // This step leaves id unchanged, because nothing can fail here except the cast. A root of
      // another type throws ClassCastException rather than the missing-view exception.
      LinearLayout linearlayout = (LinearLayout) rootView;

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_citedBy;
      TextView tvCitedBy = ViewBindings.findChildViewById(rootView, id);
      if (tvCitedBy == null) {
        break missingId;
      }

      id = R.id.tv_doi;
      TextView tvDoi = ViewBindings.findChildViewById(rootView, id);
      if (tvDoi == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_journal;
      TextView tvJournal = ViewBindings.findChildViewById(rootView, id);
      if (tvJournal == null) {
        break missingId;
      }

      id = R.id.tv_keywords;
      TextView tvKeywords = ViewBindings.findChildViewById(rootView, id);
      if (tvKeywords == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tv_zh_title;
      TextView tvZhTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvZhTitle == null) {
        break missingId;
      }

      id = R.id.tv_zky;
      TextView tvZky = ViewBindings.findChildViewById(rootView, id);
      if (tvZky == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The root is cast a second time for
      // rootView, so rootView and linearlayout are one object.
      return new AisearchjournalDocumentItemLayoutBinding((LinearLayout) rootView,
          frameLayoutBottom, ivCorner, linSub, linTitle, linearlayout, relativeLayout, tvAuthor,
          tvCitedBy, tvDoi, tvInfo, tvJournal, tvKeywords, tvTime, tvTitle, tvType, tvZhTitle,
          tvZky);
    }
    // id still holds the lookup that returned null. For a missing tv_zky, the message ends with
    // com.example.infoxmed_android:id/tv_zky.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
