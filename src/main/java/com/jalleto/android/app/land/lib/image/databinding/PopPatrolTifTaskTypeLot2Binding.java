/*
 * Binds the pop_patrol_tif_task_type_lot2 layout to public final fields: btnClear and btnOk as
 * ButtonView, fieldNumber, fieldQuarter and fieldYear as FieldView, and a plain view named
 * viewShow, all under a LinearLayout root. Callers get a binding from either inflate overload or
 * from bind with an already inflated root, and every route ends in bind. bind checks all six ids
 * in order and throws a NullPointerException naming the first absent one, so a returned binding
 * never has a null field.
 */
package com.jalleto.android.app.land.lib.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.image.R;
import com.jalleto.android.gt.base.view.ButtonView;
import com.jalleto.android.gt.base.view.FieldView;

public final class PopPatrolTifTaskTypeLot2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView btnClear;

  @NonNull
  public final ButtonView btnOk;

  @NonNull
  public final FieldView fieldNumber;

  @NonNull
  public final FieldView fieldQuarter;

  @NonNull
  public final FieldView fieldYear;

  @NonNull
  public final View viewShow;

  private PopPatrolTifTaskTypeLot2Binding(@NonNull LinearLayout rootView,
      @NonNull ButtonView btnClear, @NonNull ButtonView btnOk, @NonNull FieldView fieldNumber,
      @NonNull FieldView fieldQuarter, @NonNull FieldView fieldYear, @NonNull View viewShow) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnOk = btnOk;
    this.fieldNumber = fieldNumber;
    this.fieldQuarter = fieldQuarter;
    this.fieldYear = fieldYear;
    this.viewShow = viewShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPatrolTifTaskTypeLot2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and attaches afterwards with addView, so the binding's
   * root is the inflated view itself; passing attachToParent true with a null parent throws a
   * NullPointerException.
   */
  @NonNull
  public static PopPatrolTifTaskTypeLot2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_patrol_tif_task_type_lot2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPatrolTifTaskTypeLot2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // btnClear is checked first and viewShow last; for a layout lacking both fieldQuarter and
    // fieldYear, id stops at R.id.fieldQuarter and the message names that id.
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

      id = R.id.fieldNumber;
      FieldView fieldNumber = ViewBindings.findChildViewById(rootView, id);
      if (fieldNumber == null) {
        break missingId;
      }

      id = R.id.fieldQuarter;
      FieldView fieldQuarter = ViewBindings.findChildViewById(rootView, id);
      if (fieldQuarter == null) {
        break missingId;
      }

      id = R.id.fieldYear;
      FieldView fieldYear = ViewBindings.findChildViewById(rootView, id);
      if (fieldYear == null) {
        break missingId;
      }

      id = R.id.viewShow;
      View viewShow = ViewBindings.findChildViewById(rootView, id);
      if (viewShow == null) {
        break missingId;
      }

      // Runs only after all six lookups succeed; the cast then requires a LinearLayout root.
      return new PopPatrolTifTaskTypeLot2Binding((LinearLayout) rootView, btnClear, btnOk,
          fieldNumber, fieldQuarter, fieldYear, viewShow);
    }
    // getResourceName converts the stored id into its package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
