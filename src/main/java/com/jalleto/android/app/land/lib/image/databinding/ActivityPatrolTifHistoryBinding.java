/*
 * Binds the activity_patrol_tif_history layout, whose root is a LinearLayout, to four typed child
 * fields. inflate produces the view tree and hands it to bind. bind looks up the children in field
 * order and either builds the binding through the private constructor or throws a
 * NullPointerException naming the first missing id.
 */
package com.jalleto.android.app.land.lib.image.databinding;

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

import com.jalleto.android.app.land.lib.image.R;
import com.jalleto.android.gt.base.view.NavBarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityPatrolTifHistoryBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to LinearLayout, so a layout with any other root
   * class fails there.
   */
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

  /**
   * Reached only from bind after all four children were found, so no field is null.
   */
  private ActivityPatrolTifHistoryBinding(@NonNull LinearLayout rootView,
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
  public static ActivityPatrolTifHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatrolTifHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_patrol_tif_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatrolTifHistoryBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Any lookup that returns null breaks here with id still holding its value. For example, a
    // missing refreshLayout stops the checks before tvNoData is looked up.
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

      // Built only once every lookup in the block has returned a view.
      return new ActivityPatrolTifHistoryBinding((LinearLayout) rootView, navBarView, recyclerView,
          refreshLayout, tvNoData);
    }
    // The resource name of the failed id makes the exception text identify the view as the layout
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
