/*
 * Binds the view_base_field_one layout, a LinearLayout root with nine required child views whose
 * ids and types match the view_base_field binding. inflate creates the tree and defers to bind,
 * which resolves the children once in a fixed order and throws at the first one absent; otherwise
 * the binding holds the root and every child, exposed as public final fields and getRoot.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseFieldOneBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etValue;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final ImageView imgClear;

  @NonNull
  public final LinearLayout layoutRight;

  @NonNull
  public final RelativeLayout layoutValue;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvRequired;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final View viewLine;

  /**
   * Private: bind is the only path in, and it passes only non-null views.
   */
  private ViewBaseFieldOneBinding(@NonNull LinearLayout rootView, @NonNull EditText etValue,
      @NonNull ImageView imgArrow, @NonNull ImageView imgClear,
      @NonNull LinearLayout layoutRight, @NonNull RelativeLayout layoutValue,
      @NonNull TextView tvLabel, @NonNull TextView tvRequired, @NonNull TextView tvUnit,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.etValue = etValue;
    this.imgArrow = imgArrow;
    this.imgClear = imgClear;
    this.layoutRight = layoutRight;
    this.layoutValue = layoutValue;
    this.tvLabel = tvLabel;
    this.tvRequired = tvRequired;
    this.tvUnit = tvUnit;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseFieldOneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout params for the root until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseFieldOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so the return is always the inflated root;
    // adding it to parent is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_base_field_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseFieldOneBinding bind(@NonNull View rootView) {
    // The labeled block gives every failed check one exit; id carries the id of the last lookup
    // out of it.
    int id;
    missingId: {
      EditText etValue = ViewBindings.findChildViewById(rootView, id = R.id.etValue);
      if (etValue == null) {
        break missingId;
      }

      ImageView imgArrow = ViewBindings.findChildViewById(rootView, id = R.id.imgArrow);
      if (imgArrow == null) {
        break missingId;
      }

      ImageView imgClear = ViewBindings.findChildViewById(rootView, id = R.id.imgClear);
      if (imgClear == null) {
        break missingId;
      }

      // For example, with layoutRight missing but etValue, imgArrow and imgClear present, the
      // break here leaves id at R.id.layoutRight.
      LinearLayout layoutRight = ViewBindings.findChildViewById(rootView, id = R.id.layoutRight);
      if (layoutRight == null) {
        break missingId;
      }

      RelativeLayout layoutValue = ViewBindings.findChildViewById(rootView, id = R.id.layoutValue);
      if (layoutValue == null) {
        break missingId;
      }

      TextView tvLabel = ViewBindings.findChildViewById(rootView, id = R.id.tvLabel);
      if (tvLabel == null) {
        break missingId;
      }

      TextView tvRequired = ViewBindings.findChildViewById(rootView, id = R.id.tvRequired);
      if (tvRequired == null) {
        break missingId;
      }

      TextView tvUnit = ViewBindings.findChildViewById(rootView, id = R.id.tvUnit);
      if (tvUnit == null) {
        break missingId;
      }

      View viewLine = ViewBindings.findChildViewById(rootView, id = R.id.viewLine);
      if (viewLine == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ViewBaseFieldOneBinding((LinearLayout) rootView, etValue, imgArrow, imgClear,
          layoutRight, layoutValue, tvLabel, tvRequired, tvUnit, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so a caller never holds a binding with an empty
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
