/*
 * Binds the top region popup layout to typed fields, so callers reach its content area, clear and
 * confirm buttons and bottom view without looking up ids. Either inflate overload creates the
 * layout and hands its root to bind. bind looks up each required child and builds the binding. A
 * layout that lacks any of them fails at once with the missing id's resource name.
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

/**
 * Top region popup: the level columns side by side in layoutContent, clear and confirm buttons, and the dimmed area below.
 */
public final class PopBaseTopRegionSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutClear;

  @NonNull
  public final LinearLayout layoutConfirm;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final View viewBottom;

  private PopBaseTopRegionSelectBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutClear, @NonNull LinearLayout layoutConfirm, @NonNull LinearLayout layoutContent, @NonNull View viewBottom) {
    this.rootView = rootView;
    this.layoutClear = layoutClear;
    this.layoutConfirm = layoutConfirm;
    this.layoutContent = layoutContent;
    this.viewBottom = viewBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopBaseTopRegionSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopBaseTopRegionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while never attaching lets the inflater apply the parent's layout params to
    // the root. Attaching, when asked for, is a separate addView, so the root returned is always
    // the popup itself and not the parent.
    View root = inflater.inflate(R.layout.pop_base_top_region_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopBaseTopRegionSelectBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to the one error path, with id still holding the
    // id that failed, so the message names the first missing view in lookup order.
    missingId: {
      id = R.id.layoutClear;
      LinearLayout layoutClear = ViewBindings.findChildViewById(rootView, id);
      if (layoutClear == null) {
        break missingId;
      }

      id = R.id.layoutConfirm;
      LinearLayout layoutConfirm = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfirm == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.viewBottom;
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind works only on a view whose root has that type.
      return new PopBaseTopRegionSelectBinding((LinearLayout) rootView, layoutClear, layoutConfirm, layoutContent, viewBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
