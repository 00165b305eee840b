/*
 * Binds the inflated fragment_spot_split_draw_tools tree and keeps direct references to its nine
 * required child views, so callers read fields instead of searching the tree again. Both inflate
 * overloads end in bind, and callers that already hold an inflated root can call bind directly.
 * bind looks up each child id in a fixed order. It builds the instance only when every lookup
 * succeeds and otherwise throws, naming the first id it could not find. The fields are final and
 * set once by the private constructor, so they hold the views found at bind time.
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

/**
 * A view binding class for the layout file `res/layout/fragment_spot_split_draw_tools.xml`.
 */
public final class FragmentSpotSplitDrawToolsBinding implements ViewBinding {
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
   * Only bind calls this, after checking each argument as non-null.
   */
  private FragmentSpotSplitDrawToolsBinding(@NonNull RelativeLayout rootView,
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

  /**
   * Returns the concrete RelativeLayout type, so callers get the root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpotSplitDrawToolsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes get no parent LayoutParams and the view is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpotSplitDrawToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can build LayoutParams that
    // match the parent's type while the attach waits for the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_spot_split_draw_tools, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpotSplitDrawToolsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Each step stores its id before searching, so after a break, id still names the missing
      // view. For example, if coordinatorLayout and layoutBottomContent are found but layoutCommit
      // is not, id holds R.id.layoutCommit when control reaches the throw.
      id = R.id.coordinatorLayout;
      // findChildViewById searches the root's descendants and returns null when no view carries
      // the id.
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

      // The cast requires the inflated root to be a RelativeLayout; a root of any other type
      // raises ClassCastException here.
      return new FragmentSpotSplitDrawToolsBinding((RelativeLayout) rootView, coordinatorLayout,
          layoutBottomContent, layoutCommit, layoutComplete, layoutDrawBack, layoutExit,
          layoutForward, recyclerView, tvExit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view fails here at bind time rather than later when a field
    // is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
