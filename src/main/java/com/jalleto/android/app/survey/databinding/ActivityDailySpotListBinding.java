/*
 * Binds the daily spot list layout, whose RelativeLayout root contains a CoordinatorLayout, a
 * MapView, a NavBarView, a RecyclerView and two text views. inflate builds the view tree and hands
 * its root to bind. bind resolves the six required children by id in a fixed order and throws on
 * the first absent one. Fields are final and set once in the private constructor, so an instance
 * is only obtained through inflate or bind.
 */
package com.jalleto.android.app.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.survey.R;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityDailySpotListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CoordinatorLayout customCoordinatorLayout;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvMapHint;

  @NonNull
  public final TextView tvUploadAll;

  private ActivityDailySpotListBinding(@NonNull RelativeLayout rootView,
      @NonNull CoordinatorLayout customCoordinatorLayout, @NonNull MapView mapView,
      @NonNull NavBarView navBarView, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvMapHint, @NonNull TextView tvUploadAll) {
    this.rootView = rootView;
    this.customCoordinatorLayout = customCoordinatorLayout;
    this.mapView = mapView;
    this.navBarView = navBarView;
    this.recyclerView = recyclerView;
    this.tvMapHint = tvMapHint;
    this.tvUploadAll = tvUploadAll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDailySpotListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing false keeps the null parent from ever reaching addView in the three-argument
    // overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDailySpotListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_daily_spot_list, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; a null parent here throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDailySpotListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The labelled block acts as an early exit: the first null skips every remaining lookup, so
    // only one missing view is reported even when several are absent.
    missingId: {
      id = R.id.customCoordinatorLayout;
      CoordinatorLayout customCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (customCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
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

      id = R.id.tvMapHint;
      TextView tvMapHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMapHint == null) {
        break missingId;
      }

      id = R.id.tvUploadAll;
      TextView tvUploadAll = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadAll == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root whose class is not RelativeLayout throws
      // ClassCastException here, after all six children were found.
      return new ActivityDailySpotListBinding((RelativeLayout) rootView, customCoordinatorLayout,
          mapView, navBarView, recyclerView, tvMapHint, tvUploadAll);
    }
    // Turns the id left by the failed lookup into its resource name, for example
    // package:id/tvMapHint when only the map hint is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
