/*
 * Binds the fragment_year_map_batch_accept_task tree, whose root is a CoordinatorLayout, and holds
 * seven required child views. Inflation through either overload ends in bind. bind resolves the
 * ids in order and stops at the first one it cannot find. It returns a binding only when every
 * child is present, so callers can use each field without a null check.
 */
package com.jalleto.android.app.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.survey.R;

/**
 * A view binding class for the layout file `res/layout/fragment_year_map_batch_accept_task.xml`.
 */
public final class FragmentYearMapBatchAcceptTaskBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout to match getRoot's return type; bind casts the root to this type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout layoutAccept;

  @NonNull
  public final LinearLayout layoutClear;

  @NonNull
  public final LinearLayout layoutListData;

  /**
   * The lookup is typed RelativeLayout, so the view with this id must be that class or a subclass,
   * or the assignment in bind fails with a cast error.
   */
  @NonNull
  public final RelativeLayout layoutRight;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as plain View, so any view class carrying this id is accepted.
   */
  @NonNull
  public final View viewShow;

  private FragmentYearMapBatchAcceptTaskBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView imgBack, @NonNull LinearLayout layoutAccept,
      @NonNull LinearLayout layoutClear, @NonNull LinearLayout layoutListData,
      @NonNull RelativeLayout layoutRight, @NonNull RecyclerView recyclerView,
      @NonNull View viewShow) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.layoutAccept = layoutAccept;
    this.layoutClear = layoutClear;
    this.layoutListData = layoutListData;
    this.layoutRight = layoutRight;
    this.recyclerView = recyclerView;
    this.viewShow = viewShow;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYearMapBatchAcceptTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentYearMapBatchAcceptTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for LayoutParams only. The explicit addView below attaches the root, and
    // it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_year_map_batch_accept_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYearMapBatchAcceptTaskBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Example trace: if imgBack, layoutAccept and layoutClear are found but layoutListData is
      // not, id is R.id.layoutListData at the break, and the thrown message names it.
      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.layoutAccept;
      LinearLayout layoutAccept = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccept == null) {
        break missingId;
      }

      id = R.id.layoutClear;
      LinearLayout layoutClear = ViewBindings.findChildViewById(rootView, id);
      if (layoutClear == null) {
        break missingId;
      }

      id = R.id.layoutListData;
      LinearLayout layoutListData = ViewBindings.findChildViewById(rootView, id);
      if (layoutListData == null) {
        break missingId;
      }

      id = R.id.layoutRight;
      RelativeLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutRight == null) {
        break missingId;
      }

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

      // This succeeds only when the inflated root is a CoordinatorLayout; another root type raises
      // ClassCastException.
      return new FragmentYearMapBatchAcceptTaskBinding((CoordinatorLayout) rootView, imgBack,
          layoutAccept, layoutClear, layoutListData, layoutRight, recyclerView, viewShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException carrying the resource name,
    // rather than as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
