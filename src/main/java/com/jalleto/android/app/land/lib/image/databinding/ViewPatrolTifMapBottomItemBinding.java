/*
 * Binds the view_patrol_tif_map_bottom_item layout, whose root is a RelativeLayout, to typed
 * fields. Eight children are found by ID under the root: one RelativeLayout, four LinearLayouts
 * and three FieldViews. A ninth field, layoutParent, is the root itself. inflate() always passes
 * the new root to bind(), which builds the instance only after every lookup succeeds and otherwise
 * throws with the missing ID.
 */
package com.jalleto.android.app.land.lib.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.image.R;
import com.jalleto.android.gt.base.view.FieldView;

public final class ViewPatrolTifMapBottomItemBinding implements ViewBinding {
  /**
   * Same object as layoutParent; getRoot() exposes it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutBottomButton;

  @NonNull
  public final LinearLayout layoutFeedback;

  @NonNull
  public final LinearLayout layoutFeedbackHistory;

  @NonNull
  public final LinearLayout layoutNavigation;

  /**
   * Refers to the root view, not a child, so it never needs a lookup.
   */
  @NonNull
  public final RelativeLayout layoutParent;

  @NonNull
  public final LinearLayout layoutSummary;

  @NonNull
  public final FieldView tvDistance;

  @NonNull
  public final FieldView tvLot;

  @NonNull
  public final FieldView tvTitle;

  private ViewPatrolTifMapBottomItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutBottomButton, @NonNull LinearLayout layoutFeedback,
      @NonNull LinearLayout layoutFeedbackHistory, @NonNull LinearLayout layoutNavigation,
      @NonNull RelativeLayout layoutParent, @NonNull LinearLayout layoutSummary,
      @NonNull FieldView tvDistance, @NonNull FieldView tvLot, @NonNull FieldView tvTitle) {
    this.rootView = rootView;
    this.layoutBottomButton = layoutBottomButton;
    this.layoutFeedback = layoutFeedback;
    this.layoutFeedbackHistory = layoutFeedbackHistory;
    this.layoutNavigation = layoutNavigation;
    this.layoutParent = layoutParent;
    this.layoutSummary = layoutSummary;
    this.tvDistance = tvDistance;
    this.tvLot = tvLot;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPatrolTifMapBottomItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the returned root is detached and its own layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPatrolTifMapBottomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout's top view for bind(); a true
    // attachToParent then adds it, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.view_patrol_tif_map_bottom_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPatrolTifMapBottomItemBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // Every null lookup jumps past the return to the throw, with id holding the failed ID. Lookups
    // follow field order, so if tvLot and tvTitle are both missing, tvLot is reported.
    missingId: {
      id = R.id.layoutBottomButton;
      RelativeLayout layoutBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomButton == null) {
        break missingId;
      }

      id = R.id.layoutFeedback;
      LinearLayout layoutFeedback = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedback == null) {
        break missingId;
      }

      id = R.id.layoutFeedbackHistory;
      LinearLayout layoutFeedbackHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedbackHistory == null) {
        break missingId;
      }

      id = R.id.layoutNavigation;
      LinearLayout layoutNavigation = ViewBindings.findChildViewById(rootView, id);
      if (layoutNavigation == null) {
        break missingId;
      }

      // Cast instead of looked up because this view is the root itself; layoutParent and getRoot()
      // return the same object. Because the cast sits between lookups, a root that is not a
      // RelativeLayout throws ClassCastException after layoutNavigation is found and before
      // layoutSummary is checked.
      RelativeLayout layoutParent = (RelativeLayout) rootView;

      id = R.id.layoutSummary;
      LinearLayout layoutSummary = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      FieldView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvLot;
      FieldView tvLot = ViewBindings.findChildViewById(rootView, id);
      if (tvLot == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      FieldView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This cast repeats the one made for layoutParent, so it cannot fail at this point.
      return new ViewPatrolTifMapBottomItemBinding((RelativeLayout) rootView, layoutBottomButton,
          layoutFeedback, layoutFeedbackHistory, layoutNavigation, layoutParent, layoutSummary,
          tvDistance, tvLot, tvTitle);
    }
    // Converts the failing int ID to its resource name, for example one ending in id/tvDistance,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
