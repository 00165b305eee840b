/*
 * Binds the activity_patrol_list layout, exposing two DropdownItemView fields, a LinearLayout with
 * two TextViews, the nav bar, a SmartRefreshLayout and a RecyclerView. inflate creates the tree
 * detached from parent, attaches it only on request, then calls bind. bind resolves the eight
 * children by id one after another. The binding it returns holds them plus the root in final
 * fields; any absent child aborts with an exception instead.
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
import com.jalleto.android.gt.base.view.DropdownItemView;
import com.jalleto.android.gt.base.view.NavBarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityPatrolListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DropdownItemView dropdownStatus;

  @NonNull
  public final DropdownItemView dropdownType;

  @NonNull
  public final LinearLayout llBatchClaim;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * SmartRefreshLayout comes from the com.scwang.smart refresh library; bind assigns it to this
   * exact type, so the layout must declare that class or a subclass under refreshLayout.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvBatchClaim;

  @NonNull
  public final TextView tvCancelBatchClaim;

  private ActivityPatrolListBinding(@NonNull LinearLayout rootView,
      @NonNull DropdownItemView dropdownStatus, @NonNull DropdownItemView dropdownType,
      @NonNull LinearLayout llBatchClaim, @NonNull NavBarView navBarView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView tvBatchClaim, @NonNull TextView tvCancelBatchClaim) {
    this.rootView = rootView;
    this.dropdownStatus = dropdownStatus;
    this.dropdownType = dropdownType;
    this.llBatchClaim = llBatchClaim;
    this.navBarView = navBarView;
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
  public static ActivityPatrolListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatrolListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the layout root itself; passing true would return parent and
    // bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_patrol_list, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path; addView on null throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatrolListBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // The eight lookups share id, and each failure breaks to the throw below with id still set;
    // for example, if dropdownType is the only absent view, id holds R.id.dropdownType and its
    // name goes into the message.
    missingId: {
      id = R.id.dropdownStatus;
      DropdownItemView dropdownStatus = ViewBindings.findChildViewById(rootView, id);
      if (dropdownStatus == null) {
        break missingId;
      }

      id = R.id.dropdownType;
      DropdownItemView dropdownType = ViewBindings.findChildViewById(rootView, id);
      if (dropdownType == null) {
        break missingId;
      }

      id = R.id.llBatchClaim;
      LinearLayout llBatchClaim = ViewBindings.findChildViewById(rootView, id);
      if (llBatchClaim == null) {
        break missingId;
      }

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

      // Runs only when all eight views were found; the root is cast to LinearLayout, which throws
      // ClassCastException for any other root type.
      return new ActivityPatrolListBinding((LinearLayout) rootView, dropdownStatus, dropdownType,
          llBatchClaim, navBarView, recyclerView, refreshLayout, tvBatchClaim, tvCancelBatchClaim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName, of the form
    // package:id/entry, for example one ending in id/tvBatchClaim.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
