/*
 * Binds the fragment_patrol_list_shelters layout to five typed views: a LinearLayout, a
 * RecyclerView, a SmartRefreshLayout and two TextViews. inflate creates the tree, optionally adds
 * it to a parent, then calls bind. bind finds each child by id in a fixed order and builds the
 * binding only if none is missing; otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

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

import com.jalleto.android.app.land.lib.tillage.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentPatrolListSheltersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBatchClaim;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvBatchClaim;

  @NonNull
  public final TextView tvCancelBatchClaim;

  private FragmentPatrolListSheltersBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBatchClaim, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView tvBatchClaim,
      @NonNull TextView tvCancelBatchClaim) {
    this.rootView = rootView;
    this.llBatchClaim = llBatchClaim;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvBatchClaim = tvBatchClaim;
    this.tvCancelBatchClaim = tvCancelBatchClaim;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatrolListSheltersBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned root stands alone until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatrolListSheltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the root take layout parameters suited to
    // that parent without being added yet.
    View root = inflater.inflate(R.layout.fragment_patrol_list_shelters, parent, false);
    if (attachToParent) {
      // Runs before bind, so a bind failure still leaves the view attached. A true flag with a
      // null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatrolListSheltersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Search order is llBatchClaim, recyclerView, refreshLayout, tvBatchClaim,
      // tvCancelBatchClaim. For example, if only the two TextViews are missing, the message names
      // tvBatchClaim, because the search stops before tvCancelBatchClaim.
      id = R.id.llBatchClaim;
      LinearLayout llBatchClaim = ViewBindings.findChildViewById(rootView, id);
      if (llBatchClaim == null) {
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

      id = R.id.tvBatchClaim;
      TextView tvBatchClaim = ViewBindings.findChildViewById(rootView, id);
      if (tvBatchClaim == null) {
        break missingId;
      }

      id = R.id.tvCancelBatchClaim;
      TextView tvCancelBatchClaim = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelBatchClaim == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view. rootView must be a LinearLayout or the
      // cast throws.
      return new FragmentPatrolListSheltersBinding((LinearLayout) rootView, llBatchClaim,
          recyclerView, refreshLayout, tvBatchClaim, tvCancelBatchClaim);
    }
    // The numeric id still held from the failed step becomes a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
