/*
 * Binds a layout rooted in a LinearLayout, holding one ImageView, three LinearLayouts and one
 * TextView, to public final fields. Both inflate overloads end in bind, which looks up the five
 * ids in a fixed order and either builds the binding or throws a NullPointerException naming the
 * first id it could not find. getRoot returns the root LinearLayout that bind received.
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

public final class ViewDailyListBottomBtnBinding implements ViewBinding {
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

  /**
   * Private, so bind is the only place that builds an instance and the only place the non-null
   * fields are checked.
   */
  private ViewDailyListBottomBtnBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgOpe,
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
  public static ViewDailyListBottomBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDailyListBottomBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but without attaching, so root is the new item
    // view itself rather than parent.
    View root = inflater.inflate(R.layout.view_daily_list_bottom_btn, parent, false);
    // Attaching is done by hand; parent must be non-null whenever attachToParent is true, since
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout; the cast in the return throws ClassCastException for any
   * other root type. If both layoutOpe and tvOpe were absent, the lookup stops at layoutOpe, so
   * only that name reaches the message.
   */
  @NonNull
  public static ViewDailyListBottomBtnBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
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

      return new ViewDailyListBottomBtnBinding((LinearLayout) rootView, imgOpe, layoutOpe,
          layoutSelectAll, layoutSelectClear, tvOpe);
    }
    // Turns the numeric id saved before the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
