/*
 * Gives typed access to the twelve child views of the layout_msgfrom_hint_item layout, whose root
 * is a LinearLayout. The layout holds an image, four layout containers, six text views and a plain
 * View. The inflate overloads build the tree and pass it to bind. bind resolves every id in
 * declaration order and constructs the binding only if none is missing; otherwise it throws with
 * the name of the first absent id. Callers keep the returned object and read its final fields
 * rather than searching the tree again.
 */
package com.example.infoxmed_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.infoxmed_android.R;

public final class LayoutMsgfromHintItemBinding implements ViewBinding {
  /**
   * Private and returned by getRoot typed as LinearLayout, so the root is not exposed as a
   * separate public field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final LinearLayout linearlayoutTitle;

  @NonNull
  public final LinearLayout llAiSearchAssistantHint;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvContentTitle;

  @NonNull
  public final TextView tvCopyWriting;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvPdfTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewLine;

  private LayoutMsgfromHintItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivHead,
      @NonNull LinearLayout linearlayout, @NonNull LinearLayout linearlayoutTitle,
      @NonNull LinearLayout llAiSearchAssistantHint, @NonNull TextView tvContent,
      @NonNull TextView tvContentTitle, @NonNull TextView tvCopyWriting,
      @NonNull TextView tvDescription, @NonNull TextView tvHelp, @NonNull TextView tvPdfTitle,
      @NonNull TextView tvTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.linearlayout = linearlayout;
    this.linearlayoutTitle = linearlayoutTitle;
    this.llAiSearchAssistantHint = llAiSearchAssistantHint;
    this.tvContent = tvContent;
    this.tvContentTitle = tvContentTitle;
    this.tvCopyWriting = tvCopyWriting;
    this.tvDescription = tvDescription;
    this.tvHelp = tvHelp;
    this.tvPdfTitle = tvPdfTitle;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMsgfromHintItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout params on the XML root are ignored and the view is returned
    // unattached; the caller adds it where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMsgfromHintItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so the call returns the inflated item root, not the parent. The
    // parent only provides layout params, and attaching is handled explicitly below.
    View root = inflater.inflate(R.layout.layout_msgfrom_hint_item, parent, false);
    // Passing true with a null parent makes addView throw a NullPointerException, so a parent is
    // required whenever attaching is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMsgfromHintItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Twelve lookups run in the order of the fields, each setting id first. When several views are
    // absent, the message names only the earliest; for example, iv_head is reported before
    // view_line.
    missingId: {
      id = R.id.iv_head;
      ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.linearlayout;
      LinearLayout linearlayout = ViewBindings.findChildViewById(rootView, id);
      if (linearlayout == null) {
        break missingId;
      }

      id = R.id.linearlayout_title;
      LinearLayout linearlayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutTitle == null) {
        break missingId;
      }

      id = R.id.ll_ai_search_assistant_hint;
      LinearLayout llAiSearchAssistantHint = ViewBindings.findChildViewById(rootView, id);
      if (llAiSearchAssistantHint == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_content_title;
      TextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTitle == null) {
        break missingId;
      }

      id = R.id.tv_copy_writing;
      TextView tvCopyWriting = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyWriting == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_help;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.tv_pdf_title;
      TextView tvPdfTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPdfTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_line;
      // Looked up as a plain View, so any widget type carrying this id satisfies the check.
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached only when all twelve views exist; the cast throws a ClassCastException unless the
      // root is a LinearLayout.
      return new LayoutMsgfromHintItemBinding((LinearLayout) rootView, ivHead, linearlayout,
          linearlayoutTitle, llAiSearchAssistantHint, tvContent, tvContentTitle, tvCopyWriting,
          tvDescription, tvHelp, tvPdfTitle, tvTitle, viewLine);
    }
    // The resource name is used for the message so the missing view can be identified by its id
    // name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
