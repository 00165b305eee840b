/*
 * Wraps an inflated pop_base_task_content_select layout: a LinearLayout root with three required
 * LinearLayouts, a RecyclerView and a plain View. Both inflate overloads lead to bind, which
 * resolves the five children in a fixed order and throws on the first missing one, so a
 * constructed binding has every field non-null.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;

public final class PopBaseTaskContentSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutClear;

  @NonNull
  public final LinearLayout layoutConfirm;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as View, so the lookup accepts any view class for this ID.
   */
  @NonNull
  public final View viewBottom;

  /**
   * Private; bind is the only caller and passes only resolved views.
   */
  private PopBaseTaskContentSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutButton, @NonNull LinearLayout layoutClear,
      @NonNull LinearLayout layoutConfirm, @NonNull RecyclerView recyclerView,
      @NonNull View viewBottom) {
    this.rootView = rootView;
    this.layoutButton = layoutButton;
    this.layoutClear = layoutClear;
    this.layoutConfirm = layoutConfirm;
    this.recyclerView = recyclerView;
    this.viewBottom = viewBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopBaseTaskContentSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root carries no container layout params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopBaseTaskContentSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attaching is the addView below, which
    // throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.pop_base_task_content_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopBaseTaskContentSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.layoutButton;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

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

      // A view with this ID that is not a RecyclerView fails with ClassCastException at this
      // assignment rather than with the missing-view error.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.viewBottom;
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout or this cast throws ClassCastException.
      return new PopBaseTaskContentSelectBinding((LinearLayout) rootView, layoutButton, layoutClear,
          layoutConfirm, recyclerView, viewBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
