/*
 * Gives typed access to the four children of the fragment_ai layout under a ConstraintLayout root:
 * a custom title bar, a custom chat input view, a NestedScrollView and a RecyclerView. Callers
 * inflate it with either overload or bind an existing root. bind resolves the four ids in order
 * and builds the object only if all of them are present; otherwise it throws naming the missing
 * id.
 */
package com.example.infoxmed_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.weight.chat.titlebar.AiChatHomeTitleBarView;
import com.example.infoxmed_android.weight.edittext.CustomChatEditTextBottomView;

public final class FragmentAiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AiChatHomeTitleBarView aiChatHomeTitleBarView;

  @NonNull
  public final CustomChatEditTextBottomView customAiEditTextView;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView recyclerviewChat;

  private FragmentAiBinding(@NonNull ConstraintLayout rootView,
      @NonNull AiChatHomeTitleBarView aiChatHomeTitleBarView,
      @NonNull CustomChatEditTextBottomView customAiEditTextView,
      @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView recyclerviewChat) {
    this.rootView = rootView;
    this.aiChatHomeTitleBarView = aiChatHomeTitleBarView;
    this.customAiEditTextView = customAiEditTextView;
    this.nestedScrollView = nestedScrollView;
    this.recyclerviewChat = recyclerviewChat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_* attributes are ignored until a container
    // adopts the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here; otherwise inflate would return parent and bind would receive the wrong
    // view. The explicit addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Checked in this order: title bar, input view, scroll view, list. The first null result
      // ends the search, and later ids are not tried.
      id = R.id.aiChatHomeTitleBarView;
      AiChatHomeTitleBarView aiChatHomeTitleBarView = ViewBindings.findChildViewById(rootView, id);
      if (aiChatHomeTitleBarView == null) {
        break missingId;
      }

      id = R.id.customAiEditTextView;
      CustomChatEditTextBottomView customAiEditTextView = ViewBindings.findChildViewById(rootView, id);
      if (customAiEditTextView == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.recyclerviewChat;
      RecyclerView recyclerviewChat = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewChat == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentAiBinding((ConstraintLayout) rootView, aiChatHomeTitleBarView,
          customAiEditTextView, nestedScrollView, recyclerviewChat);
    }
    // For a missing recyclerviewChat, the message ends with
    // com.example.infoxmed_android:id/recyclerviewChat.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
