/*
 * Holds direct references to the four required child views of the activity_base_task_history
 * layout, whose root is a LinearLayout. The inflate overloads create the view tree and pass its
 * root to bind, which checks the views in declaration order and constructs the binding only when
 * all are found. If one is missing, bind throws a NullPointerException naming the first absent ID.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.gt.base.view.NavBarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * A view binding class for the layout {@code activity_base_task_history.xml}.
 */
public final class ActivityBaseTaskHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvNoData;

  private ActivityBaseTaskHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull NavBarView navBarView, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.navBarView = navBarView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseTaskHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseTaskHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false yields the layout root with layout params derived
    // from the parent; attaching happens separately below, so the returned binding still wraps the
    // layout root.
    View root = inflater.inflate(R.layout.activity_base_task_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseTaskHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id before searching, so on a break the message names the view that was
    // not found, e.g. R.id.refreshLayout when only that one is missing; navBarView and
    // recyclerView were already found but are discarded.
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

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; bind on a root of another type throws
      // ClassCastException after all four lookups succeed.
      return new ActivityBaseTaskHistoryBinding((LinearLayout) rootView, navBarView, recyclerView,
          refreshLayout, tvNoData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
