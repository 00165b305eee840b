/*
 * Binds the view_base_field_min layout, a LinearLayout root with seven required child views;
 * compared with the view_base_field binding it has no imgClear or layoutRight. inflate builds the
 * tree and hands it to bind, which resolves the children in a fixed order and throws at the first
 * one missing, so every field of a returned binding is set.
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

public final class ViewBaseFieldMinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etValue;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final RelativeLayout layoutValue;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvRequired;

  @NonNull
  public final TextView tvUnit;

  /**
   * viewLine is a plain View, so callers get only View methods on it.
   */
  @NonNull
  public final View viewLine;

  private ViewBaseFieldMinBinding(@NonNull LinearLayout rootView, @NonNull EditText etValue,
      @NonNull ImageView imgArrow, @NonNull RelativeLayout layoutValue, @NonNull TextView tvLabel,
      @NonNull TextView tvRequired, @NonNull TextView tvUnit, @NonNull View viewLine) {
    this.rootView = rootView;
    this.etValue = etValue;
    this.imgArrow = imgArrow;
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
  public static ViewBaseFieldMinBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params are applied to the inflated root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseFieldMinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the branch below attaches on request, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.view_base_field_min, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseFieldMinBinding bind(@NonNull View rootView) {
    // Before each lookup, id is set to the id being sought, so a break leaves it on the view that
    // was not found.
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

      RelativeLayout layoutValue = ViewBindings.findChildViewById(rootView, id = R.id.layoutValue);
      if (layoutValue == null) {
        break missingId;
      }

      TextView tvLabel = ViewBindings.findChildViewById(rootView, id = R.id.tvLabel);
      if (tvLabel == null) {
        break missingId;
      }

      // If both tvRequired and viewLine are absent, this check breaks first and the message names
      // R.id.tvRequired.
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

      return new ViewBaseFieldMinBinding((LinearLayout) rootView, etValue, imgArrow, layoutValue,
          tvLabel, tvRequired, tvUnit, viewLine);
    }
    // Reached only through a break; getResourceName turns the int id into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
