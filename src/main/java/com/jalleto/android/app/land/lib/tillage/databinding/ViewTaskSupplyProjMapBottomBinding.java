/*
 * Binds the layout view_task_supply_proj_map_bottom: a LinearLayout root with a RelativeLayout, an
 * inner LinearLayout and a TextView. The inflate overloads and direct calls all go through bind,
 * which requires all three ids to be present and otherwise throws, naming the first missing one.
 * The references are final, set once, and getRoot returns the tree.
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

public final class ViewTaskSupplyProjMapBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout layoutButton;

  @NonNull
  public final LinearLayout layoutFeedback;

  @NonNull
  public final TextView tvFeedback;

  /**
   * Private, so bind is the only way in, and every view it receives has already been checked
   * against null.
   */
  private ViewTaskSupplyProjMapBottomBinding(@NonNull LinearLayout rootView,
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
  public static ViewTaskSupplyProjMapBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTaskSupplyProjMapBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root; when attachToParent is true the
    // root is added below instead, and that path requires a non-null parent.
    View root = inflater.inflate(R.layout.view_task_supply_proj_map_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTaskSupplyProjMapBottomBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // layoutFeedback is searched only if layoutButton was found, and tvFeedback only if both were,
    // so id after a break points at the first gap.
    missingId: {
      // This layout uses the camel-case id layoutButton and a RelativeLayout, unlike the
      // layout_button LinearLayout used in the detail layouts.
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

      // The cast requires the root of this layout to be a LinearLayout.
      return new ViewTaskSupplyProjMapBottomBinding((LinearLayout) rootView, layoutButton,
          layoutFeedback, tvFeedback);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
