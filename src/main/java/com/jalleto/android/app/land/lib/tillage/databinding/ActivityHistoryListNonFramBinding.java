/*
 * Binds the activity_history_list_non_fram layout to typed fields for its nav bar and its
 * RecyclerView. Either inflate overload builds the view tree and passes its root to bind. bind
 * finds both children by id and stores them with the root in a binding whose fields never change.
 * If a child is missing, bind throws instead of returning a partial binding.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityHistoryListNonFramBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityHistoryListNonFramBinding(@NonNull LinearLayout rootView,
      @NonNull NavBarView navBarView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.navBarView = navBarView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryListNonFramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryListNonFramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value the layout root rather than parent, which bind
    // needs; parent, when given, still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_history_list_non_fram, parent, false);
    // A true attachToParent needs a non-null parent, else addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryListNonFramBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Lookups run in field order and the first null one breaks out, so with both views absent the
    // error names navBarView.
    missingId: {
      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; a root that is not a LinearLayout fails here
      // with ClassCastException.
      return new ActivityHistoryListNonFramBinding((LinearLayout) rootView, navBarView,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
