/*
 * Binds one level column of the top region popup, giving typed access to its RecyclerView and its
 * divider view. inflate builds the column and passes its root to bind. bind finds both children by
 * id and throws, naming the first missing id, if either is absent.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

/**
 * One level column of the top region popup: its list and the divider line at its right.
 */
public final class PopBaseTopRegionSelectRyVBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View viewShow;

  private PopBaseTopRegionSelectRyVBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull View viewShow) {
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
  public static PopBaseTopRegionSelectRyVBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopBaseTopRegionSelectRyVBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params here; the root is attached afterwards with addView
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.pop_base_top_region_select_ry_v, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopBaseTopRegionSelectRyVBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, control leaves the block with id set to the missing child's id, and the
    // code after the block turns that id into a resource name for the error.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.viewShow;
      View viewShow = ViewBindings.findChildViewById(rootView, id);
      if (viewShow == null) {
        break missingId;
      }

      return new PopBaseTopRegionSelectRyVBinding((LinearLayout) rootView, recyclerView, viewShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
