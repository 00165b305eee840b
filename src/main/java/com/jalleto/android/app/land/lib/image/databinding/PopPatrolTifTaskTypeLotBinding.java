/*
 * Gives typed, non-null access to the views of the pop_patrol_tif_task_type_lot layout. The root
 * is a LinearLayout holding two ButtonViews, three EditTexts, six ImageViews and one plain View.
 * Callers either inflate the layout through inflate(), which always ends in bind(), or hand an
 * already inflated root straight to bind(). bind() resolves every child by ID before the private
 * constructor runs, so an instance exists only when all twelve references were found. The fields
 * are final and never change afterwards.
 */
package com.jalleto.android.app.land.lib.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.image.R;
import com.jalleto.android.gt.base.view.ButtonView;

public final class PopPatrolTifTaskTypeLotBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, returned by getRoot(); every public view field is a descendant
   * found under it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView btnClear;

  @NonNull
  public final ButtonView btnOk;

  @NonNull
  public final EditText etNumber;

  @NonNull
  public final EditText etQuarter;

  @NonNull
  public final EditText etYear;

  @NonNull
  public final ImageView imgNumberAdd;

  @NonNull
  public final ImageView imgNumberReduce;

  @NonNull
  public final ImageView imgQuarterAdd;

  @NonNull
  public final ImageView imgQuarterReduce;

  @NonNull
  public final ImageView imgYearAdd;

  @NonNull
  public final ImageView imgYearReduce;

  @NonNull
  public final View viewShow;

  private PopPatrolTifTaskTypeLotBinding(@NonNull LinearLayout rootView, @NonNull ButtonView btnClear,
      @NonNull ButtonView btnOk, @NonNull EditText etNumber, @NonNull EditText etQuarter,
      @NonNull EditText etYear, @NonNull ImageView imgNumberAdd, @NonNull ImageView imgNumberReduce,
      @NonNull ImageView imgQuarterAdd, @NonNull ImageView imgQuarterReduce,
      @NonNull ImageView imgYearAdd, @NonNull ImageView imgYearReduce, @NonNull View viewShow) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnOk = btnOk;
    this.etNumber = etNumber;
    this.etQuarter = etQuarter;
    this.etYear = etYear;
    this.imgNumberAdd = imgNumberAdd;
    this.imgNumberReduce = imgNumberReduce;
    this.imgQuarterAdd = imgQuarterAdd;
    this.imgQuarterReduce = imgQuarterReduce;
    this.imgYearAdd = imgYearAdd;
    this.imgYearReduce = imgYearReduce;
    this.viewShow = viewShow;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPatrolTifTaskTypeLotBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached; the
    // caller must add it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopPatrolTifTaskTypeLotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed, with attach false, so the inflater can build layout parameters
    // that suit it. Attaching happens separately below so that bind() always receives the inflated
    // root and not the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.pop_patrol_tif_task_type_lot, parent, false);
    // A true attachToParent with a null parent fails with a NullPointerException at addView, so a
    // parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPatrolTifTaskTypeLotBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this block and skips the return. Control then reaches the
    // throw below with id still holding the ID that was just tried. Lookups run in field order, so
    // if both etQuarter and imgYearAdd are absent, only etQuarter is reported.
    missingId: {
      id = R.id.btnClear;
      ButtonView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnOk;
      ButtonView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.etNumber;
      EditText etNumber = ViewBindings.findChildViewById(rootView, id);
      if (etNumber == null) {
        break missingId;
      }

      id = R.id.etQuarter;
      EditText etQuarter = ViewBindings.findChildViewById(rootView, id);
      if (etQuarter == null) {
        break missingId;
      }

      id = R.id.etYear;
      EditText etYear = ViewBindings.findChildViewById(rootView, id);
      if (etYear == null) {
        break missingId;
      }

      id = R.id.imgNumberAdd;
      ImageView imgNumberAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgNumberAdd == null) {
        break missingId;
      }

      id = R.id.imgNumberReduce;
      ImageView imgNumberReduce = ViewBindings.findChildViewById(rootView, id);
      if (imgNumberReduce == null) {
        break missingId;
      }

      id = R.id.imgQuarterAdd;
      ImageView imgQuarterAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgQuarterAdd == null) {
        break missingId;
      }

      id = R.id.imgQuarterReduce;
      ImageView imgQuarterReduce = ViewBindings.findChildViewById(rootView, id);
      if (imgQuarterReduce == null) {
        break missingId;
      }

      id = R.id.imgYearAdd;
      ImageView imgYearAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgYearAdd == null) {
        break missingId;
      }

      id = R.id.imgYearReduce;
      ImageView imgYearReduce = ViewBindings.findChildViewById(rootView, id);
      if (imgYearReduce == null) {
        break missingId;
      }

      id = R.id.viewShow;
      View viewShow = ViewBindings.findChildViewById(rootView, id);
      if (viewShow == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view error.
      return new PopPatrolTifTaskTypeLotBinding((LinearLayout) rootView, btnClear, btnOk, etNumber,
          etQuarter, etYear, imgNumberAdd, imgNumberReduce, imgQuarterAdd, imgQuarterReduce,
          imgYearAdd, imgYearReduce, viewShow);
    }
    // getResourceName turns the int ID into its package:type/name form, so a missing etYear gives
    // a message ending in id/etYear.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
