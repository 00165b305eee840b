/*
 * Binds the view_base_task_region_select2_ry layout, a LinearLayout root holding a RecyclerView
 * and a plain view, to typed fields. inflate produces the root and passes it to bind, which
 * resolves recyclerView and then viewShow and throws on the first one it cannot find. The fields
 * never change after construction.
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

public final class ViewBaseTaskRegionSelect2RyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View viewShow;

  private ViewBaseTaskRegionSelect2RyBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull View viewShow) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.viewShow = viewShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseTaskRegionSelect2RyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseTaskRegionSelect2RyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand means bind receives the layout root whatever attachToParent is; a null
    // parent with attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.view_base_task_region_select2_ry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseTaskRegionSelect2RyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.viewShow;
      // viewShow is kept as a plain View, so a widget of any type with this id passes.
      View viewShow = ViewBindings.findChildViewById(rootView, id);
      if (viewShow == null) {
        break missingId;
      }

      return new ViewBaseTaskRegionSelect2RyBinding((LinearLayout) rootView, recyclerView,
          viewShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the last id tried, for example viewShow's when the
    // RecyclerView was found but viewShow was not.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
