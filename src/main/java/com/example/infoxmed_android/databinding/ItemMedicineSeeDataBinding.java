/*
 * Wraps the single-drug row layout and looks up its six TextViews once, so callers use typed
 * fields instead of findViewById. inflate always inflates without attaching, adds the root to
 * parent itself when asked, and passes the root to bind. bind looks up each id in turn and builds
 * the binding only when all six are found; otherwise it throws, naming the first id that is
 * absent.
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

import com.example.infoxmed_android.R;

/**
 * Typed references to the views of item_medicine_see_data (one similar drug).
 */
public final class ItemMedicineSeeDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDrugDose;

  @NonNull
  public final TextView tvDrugFirm;

  @NonNull
  public final TextView tvDrugName;

  @NonNull
  public final TextView tvDrugSpecification;

  @NonNull
  public final TextView tvDrugType;

  @NonNull
  public final TextView tvSimilarity;

  private ItemMedicineSeeDataBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDrugDose,
      @NonNull TextView tvDrugFirm, @NonNull TextView tvDrugName,
      @NonNull TextView tvDrugSpecification, @NonNull TextView tvDrugType,
      @NonNull TextView tvSimilarity) {
    this.rootView = rootView;
    this.tvDrugDose = tvDrugDose;
    this.tvDrugFirm = tvDrugFirm;
    this.tvDrugName = tvDrugName;
    this.tvDrugSpecification = tvDrugSpecification;
    this.tvDrugType = tvDrugType;
    this.tvSimilarity = tvSimilarity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMedicineSeeDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_medicine_see_data, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMedicineSeeDataBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any absent view jump straight to the error with id still holding the
    // lookup that failed. For example, a layout without tv_drug_firm reports that id even though
    // tv_drug_dose was found.
    missingId: {
      id = R.id.tv_drug_dose;
      TextView tvDrugDose = ViewBindings.findChildViewById(rootView, id);
      if (tvDrugDose == null) {
        break missingId;
      }

      id = R.id.tv_drug_firm;
      TextView tvDrugFirm = ViewBindings.findChildViewById(rootView, id);
      if (tvDrugFirm == null) {
        break missingId;
      }

      id = R.id.tv_drug_name;
      TextView tvDrugName = ViewBindings.findChildViewById(rootView, id);
      if (tvDrugName == null) {
        break missingId;
      }

      id = R.id.tv_drug_specification;
      TextView tvDrugSpecification = ViewBindings.findChildViewById(rootView, id);
      if (tvDrugSpecification == null) {
        break missingId;
      }

      id = R.id.tv_drug_type;
      TextView tvDrugType = ViewBindings.findChildViewById(rootView, id);
      if (tvDrugType == null) {
        break missingId;
      }

      id = R.id.tv_similarity;
      TextView tvSimilarity = ViewBindings.findChildViewById(rootView, id);
      if (tvSimilarity == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemMedicineSeeDataBinding((LinearLayout) rootView, tvDrugDose, tvDrugFirm,
          tvDrugName, tvDrugSpecification, tvDrugType, tvSimilarity);
    }
    // getResourceName gives the full package:type/name form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
