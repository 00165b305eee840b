/*
 * Wraps the view_home_new_group layout: a LinearLayout root with five children exposed as final
 * fields, one of them a nested LinearLayout. Both inflate overloads inflate the layout and pass
 * the root to bind. bind resolves the five children in field order and builds the binding only
 * when all exist. The first one missing ends the search with a NullPointerException that carries
 * its resource name.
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

public final class ViewHomeNewGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final LinearLayout layoutChildren;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final View viewCenterLine;

  @NonNull
  public final View viewInterval;

  private ViewHomeNewGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgArrow,
      @NonNull LinearLayout layoutChildren, @NonNull TextView tvGroupName,
      @NonNull View viewCenterLine, @NonNull View viewInterval) {
    this.rootView = rootView;
    this.imgArrow = imgArrow;
    this.layoutChildren = layoutChildren;
    this.tvGroupName = tvGroupName;
    this.viewCenterLine = viewCenterLine;
    this.viewInterval = viewInterval;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeNewGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeNewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still uses parent for layout params. The addView below then
    // requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_home_new_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeNewGroupBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource ID for the error message.
    int id;
    // Example: if imgArrow and layoutChildren resolve but tvGroupName does not, the break leaves
    // id set to tvGroupName's ID, and the lookups for the two lines are never run.
    missingId: {
      id = R.id.imgArrow;
      ImageView imgArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.layoutChildren;
      // Only layoutChildren itself is checked here; whatever views it contains are not looked up
      // by bind. A view of a class other than LinearLayout under this ID throws
      // ClassCastException.
      LinearLayout layoutChildren = ViewBindings.findChildViewById(rootView, id);
      if (layoutChildren == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.viewCenterLine;
      // viewCenterLine and viewInterval are plain View fields, so their lookups fail only when the
      // ID is absent, never because of the view's class.
      View viewCenterLine = ViewBindings.findChildViewById(rootView, id);
      if (viewCenterLine == null) {
        break missingId;
      }

      id = R.id.viewInterval;
      View viewInterval = ViewBindings.findChildViewById(rootView, id);
      if (viewInterval == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout. The arguments must match the
      // constructor order, since the two View parameters share a type.
      return new ViewHomeNewGroupBinding((LinearLayout) rootView, imgArrow, layoutChildren,
          tvGroupName, viewCenterLine, viewInterval);
    }
    // For a missing child the message reads "Missing required view with ID: " followed by the
    // package, ":id/" and the child's entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
