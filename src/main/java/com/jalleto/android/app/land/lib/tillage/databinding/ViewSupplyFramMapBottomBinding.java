/*
 * Wraps the view_supply_fram_map_bottom layout by holding its root LinearLayout together with a
 * RelativeLayout, a nested LinearLayout and a TextView. inflate builds the tree, attaches it if
 * asked, and delegates to bind. bind requires all three IDs, checked in order, and throws a
 * NullPointerException naming the first one absent, so every field is non-null on a returned
 * instance.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;

public final class ViewSupplyFramMapBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * layoutButton is a RelativeLayout in this layout, unlike the LinearLayout bound from
   * layout_button in the check-point detail binding.
   */
  @NonNull
  public final RelativeLayout layoutButton;

  @NonNull
  public final LinearLayout layoutFeedback;

  @NonNull
  public final TextView tvFeedback;

  private ViewSupplyFramMapBottomBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout layoutButton, @NonNull LinearLayout layoutFeedback,
      @NonNull TextView tvFeedback) {
    this.rootView = rootView;
    this.layoutButton = layoutButton;
    this.layoutFeedback = layoutFeedback;
    this.tvFeedback = tvFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSupplyFramMapBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSupplyFramMapBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; addView below does that, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_supply_fram_map_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSupplyFramMapBottomBinding bind(@NonNull View rootView) {
    int id;
    // Storing each ID before its lookup means that a break leaves id pointing at the view that was
    // not found. Example: if layoutFeedback is absent, layoutButton resolves, and tvFeedback is
    // never searched.
    missingId: {
      id = R.id.layoutButton;
      RelativeLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutFeedback;
      LinearLayout layoutFeedback = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedback == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      return new ViewSupplyFramMapBottomBinding((LinearLayout) rootView, layoutButton,
          layoutFeedback, tvFeedback);
    }
    // The error names the resource in package:type/entry form, for example
    // "<package>:id/layoutFeedback".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
