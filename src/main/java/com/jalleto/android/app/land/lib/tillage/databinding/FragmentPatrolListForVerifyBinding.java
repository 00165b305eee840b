/*
 * Binds the fragment_patrol_list_for_verify layout to a RecyclerView and a SmartRefreshLayout.
 * Callers go through inflate, which ends in bind, or call bind on an existing view. bind throws a
 * NullPointerException naming the first required id it cannot find.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentPatrolListForVerifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private FragmentPatrolListForVerifyBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatrolListForVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so no container shapes the root's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatrolListForVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only informs layout parameters here. Attaching is done separately
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_patrol_list_for_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatrolListForVerifyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for the error: a missing recyclerView is reported even if refreshLayout is
      // missing too.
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

      // The root is cast to LinearLayout only after both lookups succeed, so a root of another
      // type fails with ClassCastException at this point.
      return new FragmentPatrolListForVerifyBinding((LinearLayout) rootView, recyclerView,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
