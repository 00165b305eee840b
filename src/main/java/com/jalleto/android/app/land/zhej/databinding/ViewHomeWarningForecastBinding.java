/*
 * Wraps the view_home_warning_forecast layout: a LinearLayout root holding two ImageViews and
 * three TextViews, exposed as final fields. Both inflate overloads inflate the layout and hand the
 * root to bind. bind checks imgArrow1, imgArrow2, tvArrow1, tvArrow2 and tvTitle in that order. It
 * builds the binding only when all five are found, and otherwise throws, naming the first absent
 * ID.
 */
package com.jalleto.android.app.land.zhej.databinding;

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

import com.jalleto.android.app.land.zhej.R;

public final class ViewHomeWarningForecastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgArrow1;

  @NonNull
  public final ImageView imgArrow2;

  @NonNull
  public final TextView tvArrow1;

  @NonNull
  public final TextView tvArrow2;

  @NonNull
  public final TextView tvTitle;

  /**
   * The arguments bind to fields by position. The two ImageViews and three TextViews sit next to
   * their same-typed siblings, so a swapped argument still compiles.
   */
  private ViewHomeWarningForecastBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgArrow1, @NonNull ImageView imgArrow2, @NonNull TextView tvArrow1,
      @NonNull TextView tvArrow2, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgArrow1 = imgArrow1;
    this.imgArrow2 = imgArrow2;
    this.tvArrow1 = tvArrow1;
    this.tvArrow2 = tvArrow2;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeWarningForecastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeWarningForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, parent only provides layout params. The addView call needs parent to be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_home_warning_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeWarningForecastBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource ID for the error message.
    int id;
    // Example: if only imgArrow2 is missing, the break fires at the second lookup. The message
    // then ends in ":id/imgArrow2", and the three TextView lookups are skipped.
    missingId: {
      id = R.id.imgArrow1;
      // The assignment casts the lookup result to ImageView. A view of another class under this ID
      // throws ClassCastException rather than the missing-view exception.
      ImageView imgArrow1 = ViewBindings.findChildViewById(rootView, id);
      if (imgArrow1 == null) {
        break missingId;
      }

      id = R.id.imgArrow2;
      ImageView imgArrow2 = ViewBindings.findChildViewById(rootView, id);
      if (imgArrow2 == null) {
        break missingId;
      }

      id = R.id.tvArrow1;
      TextView tvArrow1 = ViewBindings.findChildViewById(rootView, id);
      if (tvArrow1 == null) {
        break missingId;
      }

      id = R.id.tvArrow2;
      TextView tvArrow2 = ViewBindings.findChildViewById(rootView, id);
      if (tvArrow2 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout, and the arguments must follow the
      // constructor's order.
      return new ViewHomeWarningForecastBinding((LinearLayout) rootView, imgArrow1, imgArrow2,
          tvArrow1, tvArrow2, tvTitle);
    }
    // id holds the ID of whichever lookup returned null. The thrown message therefore pinpoints
    // the child that the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
