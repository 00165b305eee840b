/*
 * Wraps the inflated fragment_daily_spot_split_draw_tools layout so callers reach its
 * RelativeLayout root and nine child views through final fields. Both inflate overloads build the
 * view tree and pass it to bind. bind looks up each child by id in declaration order and calls the
 * private constructor only after all nine are found. If any id is absent, bind stops at the first
 * one and throws a NullPointerException naming it. The result is that no binding is ever returned
 * with a field left unset.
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

public final class FragmentDailySpotSplitDrawToolsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the given root to RelativeLayout, so a layout with a
   * different root type fails there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout layoutBottomContent;

  @NonNull
  public final LinearLayout layoutCommit;

  @NonNull
  public final LinearLayout layoutComplete;

  @NonNull
  public final LinearLayout layoutDrawBack;

  @NonNull
  public final LinearLayout layoutExit;

  @NonNull
  public final LinearLayout layoutForward;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvExit;

  /**
   * Six of the parameters are LinearLayout, so swapping two of them still compiles and silently
   * misassigns fields; the call in bind must keep this order.
   */
  private FragmentDailySpotSplitDrawToolsBinding(@NonNull RelativeLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull LinearLayout layoutBottomContent,
      @NonNull LinearLayout layoutCommit, @NonNull LinearLayout layoutComplete,
      @NonNull LinearLayout layoutDrawBack, @NonNull LinearLayout layoutExit,
      @NonNull LinearLayout layoutForward, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvExit) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.layoutBottomContent = layoutBottomContent;
    this.layoutCommit = layoutCommit;
    this.layoutComplete = layoutComplete;
    this.layoutDrawBack = layoutDrawBack;
    this.layoutExit = layoutExit;
    this.layoutForward = layoutForward;
    this.recyclerView = recyclerView;
    this.tvExit = tvExit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDailySpotSplitDrawToolsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a root with no container layout params that is not attached;
    // the caller adds getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDailySpotSplitDrawToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only; attachToRoot is false, so the addView below is
    // the only attach and runs at most once.
    View root = inflater.inflate(R.layout.fragment_daily_spot_split_draw_tools, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView is called on null and
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDailySpotSplitDrawToolsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is reassigned before each lookup so that after a break it still identifies the child
      // that was not found.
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

      id = R.id.layoutDrawBack;
      LinearLayout layoutDrawBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutDrawBack == null) {
        break missingId;
      }

      id = R.id.layoutExit;
      LinearLayout layoutExit = ViewBindings.findChildViewById(rootView, id);
      if (layoutExit == null) {
        break missingId;
      }

      id = R.id.layoutForward;
      LinearLayout layoutForward = ViewBindings.findChildViewById(rootView, id);
      if (layoutForward == null) {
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

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new FragmentDailySpotSplitDrawToolsBinding((RelativeLayout) rootView, coordinatorLayout,
          layoutBottomContent, layoutCommit, layoutComplete, layoutDrawBack, layoutExit,
          layoutForward, recyclerView, tvExit);
    }
    // For example, if the first five children are found but layoutExit is not, id equals
    // R.id.layoutExit and the message ends with a name of the form package:id/layoutExit; when
    // several are absent, only the earliest in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
