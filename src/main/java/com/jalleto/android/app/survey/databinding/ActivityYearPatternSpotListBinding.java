/*
 * Holds typed references to the views of the activity_year_pattern_spot_list layout, which places
 * a map, a navigation bar, a RecyclerView and two text views under a RelativeLayout root. inflate
 * produces the root and passes it to bind, and bind is the only path to the private constructor.
 * bind looks up six child ids in order and throws NullPointerException with the resource name of
 * the first one missing, so every field of a returned instance is non-null.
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

public final class ActivityYearPatternSpotListBinding implements ViewBinding {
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

  private ActivityYearPatternSpotListBinding(@NonNull RelativeLayout rootView,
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
  public static ActivityYearPatternSpotListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is returned unattached and without container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYearPatternSpotListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToParent false lets the root take LayoutParams from parent
    // while the returned view is still the root. The addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.activity_year_pattern_spot_list, parent, false);
    if (attachToParent) {
      // Runs before bind, so a missing view throws after the root is already a child of parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYearPatternSpotListBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported below.
    int id;
    // Lookups run from customCoordinatorLayout down to tvUploadAll. If navBarView is absent, for
    // example, id equals R.id.navBarView at the break and the message names it, even when later
    // views are missing too.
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

      // rootView itself is not looked up but cast, which throws ClassCastException if the layout
      // root is not a RelativeLayout.
      return new ActivityYearPatternSpotListBinding((RelativeLayout) rootView,
          customCoordinatorLayout, mapView, navBarView, recyclerView, tvMapHint, tvUploadAll);
    }
    // Reached only through a break, so id is the one whose lookup just returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
