/*
 * Binds the five child views of the fragment_patrol_tif_map layout, which has a RelativeLayout
 * root, to public final fields. Both inflate overloads inflate the layout and pass its root to
 * bind. bind looks up btnConfirm, imgLocation, layoutBottomShow, mapView and tvAddress in that
 * order and builds the binding only when all of them are found. The first missing id ends in a
 * NullPointerException that names it.
 */
package com.jalleto.android.app.land.lib.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.image.R;
import com.jalleto.android.gt.base.view.MapView;

public final class FragmentPatrolTifMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ImageView imgLocation;

  @NonNull
  public final RelativeLayout layoutBottomShow;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView tvAddress;

  private FragmentPatrolTifMapBinding(@NonNull RelativeLayout rootView, @NonNull Button btnConfirm,
      @NonNull ImageView imgLocation, @NonNull RelativeLayout layoutBottomShow,
      @NonNull MapView mapView, @NonNull TextView tvAddress) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.imgLocation = imgLocation;
    this.layoutBottomShow = layoutBottomShow;
    this.mapView = mapView;
    this.tvAddress = tvAddress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatrolTifMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; the inflater always gets false, so it
   * returns the inflated root, and addView does the attaching.
   */
  @NonNull
  public static FragmentPatrolTifMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_patrol_tif_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout because the constructor call casts it, and that cast runs
   * only after all five lookups have passed.
   */
  @NonNull
  public static FragmentPatrolTifMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.imgLocation;
      ImageView imgLocation = ViewBindings.findChildViewById(rootView, id);
      if (imgLocation == null) {
        break missingId;
      }

      id = R.id.layoutBottomShow;
      RelativeLayout layoutBottomShow = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomShow == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      return new FragmentPatrolTifMapBinding((RelativeLayout) rootView, btnConfirm, imgLocation,
          layoutBottomShow, mapView, tvAddress);
    }
    // id still holds the lookup that returned null, for example R.id.mapView when only the map is
    // absent; getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
