/*
 * Wraps the inflated fragment_daily_spot_merge_draw_tools layout so callers reach its
 * RelativeLayout root and eight child views through final fields. Both inflate overloads build the
 * view tree and pass it to bind, which finds each child by id in a fixed order and only then calls
 * the private constructor. A binding object therefore exists only when every child was found. A
 * layout lacking any of these ids fails in bind with a NullPointerException naming the first
 * absent id, not later when the field is first used.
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

public final class FragmentDailySpotMergeDrawToolsBinding implements ViewBinding {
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
   * Five of the parameters are LinearLayout, so two swapped arguments would still compile; the
   * call at the end of bind must keep this exact order.
   */
  private FragmentDailySpotMergeDrawToolsBinding(@NonNull RelativeLayout rootView,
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
  public static FragmentDailySpotMergeDrawToolsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and is never
    // attached, so the caller must add getRoot() to the hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDailySpotMergeDrawToolsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it; attachToRoot is
    // false, so the addView below is the only place the root gets attached.
    View root = inflater.inflate(R.layout.fragment_daily_spot_merge_draw_tools, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDailySpotMergeDrawToolsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the id that failed; this
      // order also decides which id is reported when several are absent.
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

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new FragmentDailySpotMergeDrawToolsBinding((RelativeLayout) rootView, coordinatorLayout,
          layoutBottomContent, layoutClear, layoutCommit, layoutComplete, layoutExit, recyclerView,
          tvExit);
    }
    // For example, if coordinatorLayout and layoutBottomContent are found but layoutClear is not,
    // id still equals R.id.layoutClear, and getResourceName returns a name of the form
    // package:id/layoutClear, which ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
