/*
 * Binds the view_base_field_option_line layout, whose root is a LinearLayout holding layoutLine
 * and viewLine. inflate creates the tree and calls bind, which checks both ids in order and
 * constructs the instance only when each is found.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseFieldOptionLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Child LinearLayout found by id under the root; distinct from rootView, which is what getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout layoutLine;

  @NonNull
  public final View viewLine;

  private ViewBaseFieldOptionLineBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutLine, @NonNull View viewLine) {
    this.rootView = rootView;
    this.layoutLine = layoutLine;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseFieldOptionLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseFieldOptionLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the inflated LinearLayout itself; when requested, the
    // view is added to parent afterwards.
    View root = inflater.inflate(R.layout.view_base_field_option_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseFieldOptionLineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      LinearLayout layoutLine = ViewBindings.findChildViewById(rootView, R.id.layoutLine);
      if (layoutLine == null) {
        id = R.id.layoutLine;
        break missingId;
      }
      View viewLine = ViewBindings.findChildViewById(rootView, R.id.viewLine);
      if (viewLine == null) {
        id = R.id.viewLine;
        break missingId;
      }
      // Both lookups succeeded at this point; the cast relies on the root being a LinearLayout.
      return new ViewBaseFieldOptionLineBinding((LinearLayout) rootView, layoutLine, viewLine);
    }
    // If layoutLine is absent, viewLine is never looked up, so the message names only layoutLine
    // even when both are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
