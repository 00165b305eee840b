/*
 * Binds the view_base_field layout: a LinearLayout root with nine required child views, among them
 * an EditText, two ImageViews, three TextViews and two nested layouts. inflate creates the tree
 * and passes it to bind, which looks the children up one by one in a fixed order and throws at the
 * first one absent, so a returned binding always has every field set. Callers reach the views
 * through the public final fields and the root through getRoot.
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

public final class ViewBaseFieldBinding implements ViewBinding {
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

  /**
   * viewLine is held as a plain View; only View methods apply without a cast.
   */
  @NonNull
  public final View viewLine;

  /**
   * Private, so a binding can only be made through bind, which checks every argument first.
   */
  private ViewBaseFieldBinding(@NonNull LinearLayout rootView, @NonNull EditText etValue,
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
  public static ViewBaseFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from the file are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params, and attachment is done separately below; with
    // attachToParent true and parent null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_base_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseFieldBinding bind(@NonNull View rootView) {
    // id records the last id tried; the labeled block lets any failed check jump straight to the
    // shared error path below.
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

      // The cast needs rootView to be a LinearLayout.
      return new ViewBaseFieldBinding((LinearLayout) rootView, etValue, imgArrow, imgClear,
          layoutRight, layoutValue, tvLabel, tvRequired, tvUnit, viewLine);
    }
    // With two views missing, say imgClear and tvUnit, the order of checks makes imgClear the one
    // named here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
