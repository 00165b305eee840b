/*
 * Binds the view_year_list_bottom_btn layout, whose root must be a LinearLayout, to five typed
 * child fields. Both inflate overloads end in bind, which looks the children up in a fixed order
 * and either builds the binding with all five present or throws naming the first missing id.
 */
package com.jalleto.android.app.survey.databinding;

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

import com.jalleto.android.app.survey.R;

public final class ViewYearListBottomBtnBinding implements ViewBinding {
  /**
   * Returned by getRoot; unlike the children, it is not looked up but taken directly from the view
   * passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgOpe;

  @NonNull
  public final LinearLayout layoutOpe;

  @NonNull
  public final LinearLayout layoutSelectAll;

  @NonNull
  public final LinearLayout layoutSelectClear;

  @NonNull
  public final TextView tvOpe;

  private ViewYearListBottomBtnBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgOpe,
      @NonNull LinearLayout layoutOpe, @NonNull LinearLayout layoutSelectAll,
      @NonNull LinearLayout layoutSelectClear, @NonNull TextView tvOpe) {
    this.rootView = rootView;
    this.imgOpe = imgOpe;
    this.layoutOpe = layoutOpe;
    this.layoutSelectAll = layoutSelectAll;
    this.layoutSelectClear = layoutSelectClear;
    this.tvOpe = tvOpe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewYearListBottomBtnBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout attributes produce no layout params until the view is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewYearListBottomBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; attaching is done by hand below so the method still returns
    // the inflated root rather than parent.
    View root = inflater.inflate(R.layout.view_year_list_bottom_btn, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewYearListBottomBtnBinding bind(@NonNull View rootView) {
    // Each missing child breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.imgOpe;
      ImageView imgOpe = ViewBindings.findChildViewById(rootView, id);
      if (imgOpe == null) {
        break missingId;
      }

      id = R.id.layoutOpe;
      LinearLayout layoutOpe = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpe == null) {
        break missingId;
      }

      id = R.id.layoutSelectAll;
      LinearLayout layoutSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectAll == null) {
        break missingId;
      }

      id = R.id.layoutSelectClear;
      LinearLayout layoutSelectClear = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectClear == null) {
        break missingId;
      }

      id = R.id.tvOpe;
      TextView tvOpe = ViewBindings.findChildViewById(rootView, id);
      if (tvOpe == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout, and it runs only
      // after all five children were found.
      return new ViewYearListBottomBtnBinding((LinearLayout) rootView, imgOpe, layoutOpe,
          layoutSelectAll, layoutSelectClear, tvOpe);
    }
    // For example, a layout lacking tvOpe leaves id equal to R.id.tvOpe, and the message ends with
    // that resource's package:id/tvOpe name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
