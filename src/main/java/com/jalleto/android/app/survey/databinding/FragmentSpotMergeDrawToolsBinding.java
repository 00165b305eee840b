/*
 * Binds a RelativeLayout root to eight of its descendants: a CoordinatorLayout, five
 * LinearLayouts, a RecyclerView and a TextView. The inflate overloads build them from one layout
 * resource and always finish in bind. bind looks each one up by id and throws naming the first id
 * it cannot find. Otherwise it returns a binding whose public fields the caller then uses.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.survey.R;

public final class FragmentSpotMergeDrawToolsBinding implements ViewBinding {
  /**
   * Assigned only through bind's cast of the root, so the layout's top element has to be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout layoutBottomContent;

  @NonNull
  public final LinearLayout layoutClear;

  @NonNull
  public final LinearLayout layoutCommit;

  @NonNull
  public final LinearLayout layoutComplete;

  @NonNull
  public final LinearLayout layoutExit;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvExit;

  /**
   * Private and free of checks; bind has already confirmed every argument is non-null before
   * calling it.
   */
  private FragmentSpotMergeDrawToolsBinding(@NonNull RelativeLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull LinearLayout layoutBottomContent,
      @NonNull LinearLayout layoutClear, @NonNull LinearLayout layoutCommit,
      @NonNull LinearLayout layoutComplete, @NonNull LinearLayout layoutExit,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvExit) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.layoutBottomContent = layoutBottomContent;
    this.layoutClear = layoutClear;
    this.layoutCommit = layoutCommit;
    this.layoutComplete = layoutComplete;
    this.layoutExit = layoutExit;
    this.recyclerView = recyclerView;
    this.tvExit = tvExit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpotMergeDrawToolsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout parameters from a container and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpotMergeDrawToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false for the inflater so that it returns the layout root for bind to
    // cast; the manual add below needs parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_spot_merge_draw_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpotMergeDrawToolsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is stored in id before its lookup, so the break leaves the missing one there: if
    // layoutClear is absent, coordinatorLayout and layoutBottomContent have been found, the
    // message names layoutClear, and the five later ids go unchecked.
    missingId: {
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.layoutBottomContent;
      LinearLayout layoutBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomContent == null) {
        break missingId;
      }

      id = R.id.layoutClear;
      LinearLayout layoutClear = ViewBindings.findChildViewById(rootView, id);
      if (layoutClear == null) {
        break missingId;
      }

      id = R.id.layoutCommit;
      LinearLayout layoutCommit = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommit == null) {
        break missingId;
      }

      id = R.id.layoutComplete;
      LinearLayout layoutComplete = ViewBindings.findChildViewById(rootView, id);
      if (layoutComplete == null) {
        break missingId;
      }

      id = R.id.layoutExit;
      LinearLayout layoutExit = ViewBindings.findChildViewById(rootView, id);
      if (layoutExit == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvExit;
      TextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      // Five arguments in a row are LinearLayouts, so a swap among them would still compile; their
      // order must match the constructor parameters.
      return new FragmentSpotMergeDrawToolsBinding((RelativeLayout) rootView, coordinatorLayout,
          layoutBottomContent, layoutClear, layoutCommit, layoutComplete, layoutExit, recyclerView,
          tvExit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
