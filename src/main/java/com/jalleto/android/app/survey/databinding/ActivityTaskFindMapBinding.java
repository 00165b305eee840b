/*
 * Holds typed references to the views of the activity_task_find_map layout, so an activity can
 * reach its map, hint text and control layouts without doing its own id lookups. An instance comes
 * only from bind, either called directly on an already inflated root or reached through inflate,
 * which inflates the layout and hands the root to bind. bind resolves eleven child ids in a fixed
 * order and throws NullPointerException naming the first id it cannot find, so a returned instance
 * never holds a null field. The root view must be a RelativeLayout, and getRoot returns that same
 * object.
 */
package com.jalleto.android.app.survey.databinding;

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

import com.jalleto.android.app.survey.R;
import com.jalleto.android.gt.base.view.MapView;

public final class ActivityTaskFindMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutComplete;

  @NonNull
  public final LinearLayout layoutDrawBack;

  @NonNull
  public final LinearLayout layoutDrawBox;

  @NonNull
  public final LinearLayout layoutDrawButton;

  @NonNull
  public final LinearLayout layoutDrawTools;

  @NonNull
  public final LinearLayout layoutExit;

  @NonNull
  public final LinearLayout layoutForward;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView tvHintLocation;

  @NonNull
  public final View viewImmersion;

  /**
   * Private, so bind is the only caller. By the time it runs, every lookup has returned non-null,
   * and it just stores the references without checking them again.
   */
  private ActivityTaskFindMapBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutComplete, @NonNull LinearLayout layoutDrawBack,
      @NonNull LinearLayout layoutDrawBox, @NonNull LinearLayout layoutDrawButton,
      @NonNull LinearLayout layoutDrawTools, @NonNull LinearLayout layoutExit,
      @NonNull LinearLayout layoutForward, @NonNull LinearLayout layoutTop,
      @NonNull MapView mapView, @NonNull TextView tvHintLocation, @NonNull View viewImmersion) {
    this.rootView = rootView;
    this.layoutComplete = layoutComplete;
    this.layoutDrawBack = layoutDrawBack;
    this.layoutDrawBox = layoutDrawBox;
    this.layoutDrawButton = layoutDrawButton;
    this.layoutDrawTools = layoutDrawTools;
    this.layoutExit = layoutExit;
    this.layoutForward = layoutForward;
    this.layoutTop = layoutTop;
    this.mapView = mapView;
    this.tvHintLocation = tvHintLocation;
    this.viewImmersion = viewImmersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTaskFindMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is returned unattached and gets no LayoutParams
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskFindMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to LayoutInflater only so it can build LayoutParams for the root.
    // Attaching stays false so the call returns the root itself rather than the parent; the
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_task_find_map, parent, false);
    if (attachToParent) {
      // This runs before bind, so if a required view is missing, the exception is thrown after the
      // root has already been added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTaskFindMapBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported below.
    int id;
    // Example: if layoutComplete is found but layoutDrawBack is not, id still holds
    // R.id.layoutDrawBack at the break, so the message names that id. When several views are
    // missing, only the first one in this order is reported.
    missingId: {
      id = R.id.layoutComplete;
      LinearLayout layoutComplete = ViewBindings.findChildViewById(rootView, id);
      if (layoutComplete == null) {
        break missingId;
      }

      id = R.id.layoutDrawBack;
      LinearLayout layoutDrawBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutDrawBack == null) {
        break missingId;
      }

      id = R.id.layoutDrawBox;
      LinearLayout layoutDrawBox = ViewBindings.findChildViewById(rootView, id);
      if (layoutDrawBox == null) {
        break missingId;
      }

      id = R.id.layoutDrawButton;
      LinearLayout layoutDrawButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutDrawButton == null) {
        break missingId;
      }

      id = R.id.layoutDrawTools;
      LinearLayout layoutDrawTools = ViewBindings.findChildViewById(rootView, id);
      if (layoutDrawTools == null) {
        break missingId;
      }

      id = R.id.layoutExit;
      LinearLayout layoutExit = ViewBindings.findChildViewById(rootView, id);
      if (layoutExit == null) {
        break missingId;
      }

      id = R.id.layoutForward;
      LinearLayout layoutForward = ViewBindings.findChildViewById(rootView, id);
      if (layoutForward == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tvHintLocation;
      TextView tvHintLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvHintLocation == null) {
        break missingId;
      }

      id = R.id.viewImmersion;
      View viewImmersion = ViewBindings.findChildViewById(rootView, id);
      if (viewImmersion == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a root that is not a RelativeLayout,
      // even after all eleven lookups succeeded.
      return new ActivityTaskFindMapBinding((RelativeLayout) rootView, layoutComplete, layoutDrawBack,
          layoutDrawBox, layoutDrawButton, layoutDrawTools, layoutExit, layoutForward, layoutTop,
          mapView, tvHintLocation, viewImmersion);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception text
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
