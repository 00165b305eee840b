/*
 * Wraps the view_home_real_time_statistic layout: a LinearLayout root with nine children exposed
 * as final fields. They form two numbered sets (arrow image, arrow text, number, unit, all
 * suffixed 1 or 2) plus a title. Both inflate overloads end in bind, which resolves the nine
 * children in field order. The binding is constructed only after all of them are found; the first
 * failed lookup throws a NullPointerException naming its ID.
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

public final class ViewHomeRealTimeStatisticBinding implements ViewBinding {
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
  public final TextView tvNumber1;

  @NonNull
  public final TextView tvNumber2;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnit1;

  @NonNull
  public final TextView tvUnit2;

  /**
   * The parameters are positional and eight of them are TextViews. Mixing up two numbered
   * siblings, such as tvNumber1 and tvNumber2, would compile and silently cross-wire the fields.
   */
  private ViewHomeRealTimeStatisticBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgArrow1, @NonNull ImageView imgArrow2, @NonNull TextView tvArrow1,
      @NonNull TextView tvArrow2, @NonNull TextView tvNumber1, @NonNull TextView tvNumber2,
      @NonNull TextView tvTitle, @NonNull TextView tvUnit1, @NonNull TextView tvUnit2) {
    this.rootView = rootView;
    this.imgArrow1 = imgArrow1;
    this.imgArrow2 = imgArrow2;
    this.tvArrow1 = tvArrow1;
    this.tvArrow2 = tvArrow2;
    this.tvNumber1 = tvNumber1;
    this.tvNumber2 = tvNumber2;
    this.tvTitle = tvTitle;
    this.tvUnit1 = tvUnit1;
    this.tvUnit2 = tvUnit2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeRealTimeStatisticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeRealTimeStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, because attach is false here. Attaching is done
    // explicitly, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_home_real_time_statistic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeRealTimeStatisticBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource ID for the error message.
    int id;
    // Example: with all views present except tvUnit1 and tvArrow2, the break happens at tvArrow2,
    // the fourth lookup, because it comes first in order. The message names tvArrow2, and tvUnit1
    // is never checked.
    missingId: {
      id = R.id.imgArrow1;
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
      // Each result is cast to its declared type at assignment. A view under this ID that is not a
      // TextView throws ClassCastException before the null check.
      TextView tvArrow1 = ViewBindings.findChildViewById(rootView, id);
      if (tvArrow1 == null) {
        break missingId;
      }

      id = R.id.tvArrow2;
      TextView tvArrow2 = ViewBindings.findChildViewById(rootView, id);
      if (tvArrow2 == null) {
        break missingId;
      }

      id = R.id.tvNumber1;
      TextView tvNumber1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber1 == null) {
        break missingId;
      }

      id = R.id.tvNumber2;
      TextView tvNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber2 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUnit1;
      TextView tvUnit1 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit1 == null) {
        break missingId;
      }

      id = R.id.tvUnit2;
      TextView tvUnit2 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit2 == null) {
        break missingId;
      }

      // The order of these arguments must mirror the constructor's parameter list. The cast
      // requires the layout's root to be a LinearLayout.
      return new ViewHomeRealTimeStatisticBinding((LinearLayout) rootView, imgArrow1, imgArrow2,
          tvArrow1, tvArrow2, tvNumber1, tvNumber2, tvTitle, tvUnit1, tvUnit2);
    }
    // Reached only through a break, with id set to the child that was not found. getResourceName
    // renders it as "package:id/name" for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
