/*
 * Gives typed access to the child views of the merge draw-tools layout: a coordinator layout, a
 * recycler view, six linear layouts and an exit label. The inflate overloads build the tree from
 * its layout resource and defer to bind. bind checks nine ids in declaration order and builds the
 * binding only if all are present; otherwise it throws a NullPointerException naming the first
 * missing id. The root is cast to RelativeLayout and kept only as rootView.
 */
package com.jalleto.android.app.land.tools.general.databinding;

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

import com.jalleto.android.app.land.tools.general.R;

/**
 * Immutable once built: all ten fields are final and assigned in the private constructor.
 */
public final class FragmentToolsGeneralSpotMergeDrawToolsBinding implements ViewBinding {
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
  public final LinearLayout layoutExitBottom;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvExit;

  /**
   * Only bind calls this, after each lookup has returned a view.
   */
  private FragmentToolsGeneralSpotMergeDrawToolsBinding(@NonNull RelativeLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LinearLayout layoutBottomContent, @NonNull LinearLayout layoutClear,
      @NonNull LinearLayout layoutCommit, @NonNull LinearLayout layoutComplete,
      @NonNull LinearLayout layoutExit, @NonNull LinearLayout layoutExitBottom,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvExit) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.layoutBottomContent = layoutBottomContent;
    this.layoutClear = layoutClear;
    this.layoutCommit = layoutCommit;
    this.layoutComplete = layoutComplete;
    this.layoutExit = layoutExit;
    this.layoutExitBottom = layoutExitBottom;
    this.recyclerView = recyclerView;
    this.tvExit = tvExit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false); with no parent, the root's layout_ attributes
   * produce no layout parameters.
   */
  @NonNull
  public static FragmentToolsGeneralSpotMergeDrawToolsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToolsGeneralSpotMergeDrawToolsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled separately so the returned view is the inflated root; passing true
    // here would make inflate return the parent instead.
    View root = inflater.inflate(R.layout.fragment_tools_general_spot_merge_draw_tools, parent, false);
    // Requires a non-null parent when true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentToolsGeneralSpotMergeDrawToolsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // If recyclerView were missing, for instance, the break would leave id at R.id.recyclerView
    // and tvExit would not be looked up, so the message names recyclerView.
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

      id = R.id.layoutExitBottom;
      LinearLayout layoutExitBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutExitBottom == null) {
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

      // The root is cast only here, after all nine views were found, so a root of another type
      // that has every id fails with ClassCastException rather than the missing-view error.
      return new FragmentToolsGeneralSpotMergeDrawToolsBinding((RelativeLayout) rootView,
          coordinatorLayout, layoutBottomContent, layoutClear, layoutCommit, layoutComplete,
          layoutExit, layoutExitBottom, recyclerView, tvExit);
    }
    // Converts the failed id to its resource name for the exception text, which reads "Missing
    // required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
