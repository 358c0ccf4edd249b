/*
 * Gives typed access to the views of the ai_public_function_layout resource, so callers can reach
 * its icons and hint text without their own lookups. A caller either inflates the layout through
 * one of the inflate overloads, which always end in bind, or passes an existing root straight to
 * bind. bind checks the required children in a fixed order. It either builds the object with every
 * reference set or throws an exception naming the first absent id. The fields are final, so the
 * object never changes after construction.
 */
package com.example.infoxmed_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.infoxmed_android.R;

public final class AiPublicFunctionLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivEditing;

  @NonNull
  public final ImageView ivPraise;

  @NonNull
  public final ImageView ivRebuild;

  @NonNull
  public final ImageView ivSavingDocuments;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivSubstitution;

  @NonNull
  public final ImageView ivTread;

  /**
   * Refers to the same object as rootView: bind takes it from the root itself rather than from a
   * child search, so it has no null check of its own.
   */
  @NonNull
  public final RelativeLayout linearlayoutCopy;

  @NonNull
  public final TextView tvAiChatHint;

  private AiPublicFunctionLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCopy,
      @NonNull ImageView ivEditing, @NonNull ImageView ivPraise, @NonNull ImageView ivRebuild,
      @NonNull ImageView ivSavingDocuments, @NonNull ImageView ivShare,
      @NonNull ImageView ivSubstitution, @NonNull ImageView ivTread,
      @NonNull RelativeLayout linearlayoutCopy, @NonNull TextView tvAiChatHint) {
    this.rootView = rootView;
    this.ivCopy = ivCopy;
    this.ivEditing = ivEditing;
    this.ivPraise = ivPraise;
    this.ivRebuild = ivRebuild;
    this.ivSavingDocuments = ivSavingDocuments;
    this.ivShare = ivShare;
    this.ivSubstitution = ivSubstitution;
    this.ivTread = ivTread;
    this.linearlayoutCopy = linearlayoutCopy;
    this.tvAiChatHint = tvAiChatHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiPublicFunctionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so layout_* attributes on the XML root are not
    // applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiPublicFunctionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false because with true, inflate would return parent instead of the new
    // root, and bind would then search the wrong view. Passing parent still gives the root its
    // layout params. When attachToParent is true, parent must be non-null, since addView is called
    // on it.
    View root = inflater.inflate(R.layout.ai_public_function_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiPublicFunctionLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent, the message names the first
      // one reached, for example iv_copy before iv_tread.
      id = R.id.iv_copy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.iv_editing;
      ImageView ivEditing = ViewBindings.findChildViewById(rootView, id);
      if (ivEditing == null) {
        break missingId;
      }

      id = R.id.iv_praise;
      ImageView ivPraise = ViewBindings.findChildViewById(rootView, id);
      if (ivPraise == null) {
        break missingId;
      }

      id = R.id.iv_rebuild;
      ImageView ivRebuild = ViewBindings.findChildViewById(rootView, id);
      if (ivRebuild == null) {
        break missingId;
      }

      id = R.id.iv_saving_documents;
      ImageView ivSavingDocuments = ViewBindings.findChildViewById(rootView, id);
      if (ivSavingDocuments == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_substitution;
      ImageView ivSubstitution = ViewBindings.findChildViewById(rootView, id);
      if (ivSubstitution == null) {
        break missingId;
      }

      id = R.id.iv_tread;
      ImageView ivTread = ViewBindings.findChildViewById(rootView, id);
      if (ivTread == null) {
        break missingId;
      }

      // This cast has no check; a root that is not a RelativeLayout fails here with
      // ClassCastException instead of the missing-view exception.
      RelativeLayout linearlayoutCopy = (RelativeLayout) rootView;

      id = R.id.tv_ai_chat_hint;
      TextView tvAiChatHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAiChatHint == null) {
        break missingId;
      }

      return new AiPublicFunctionLayoutBinding((RelativeLayout) rootView, ivCopy, ivEditing,
          ivPraise, ivRebuild, ivSavingDocuments, ivShare, ivSubstitution, ivTread,
          linearlayoutCopy, tvAiChatHint);
    }
    // Reached only through a break, while id still holds the failed lookup. getResourceName yields
    // package:type/name, so a missing tv_ai_chat_hint gives a message ending in
    // com.example.infoxmed_android:id/tv_ai_chat_hint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
