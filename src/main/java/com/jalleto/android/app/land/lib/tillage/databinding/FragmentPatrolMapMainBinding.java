/*
 * Binds the fragment_patrol_map_main layout to a Button, an ImageView, a RelativeLayout, a MapView
 * and a TextView. inflate creates the tree and hands it to bind. bind looks up each child by id in
 * order and either returns a binding whose fields are all non-null or throws a
 * NullPointerException naming the first missing id. getRoot returns the top RelativeLayout.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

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

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.MapView;

public final class FragmentPatrolMapMainBinding implements ViewBinding {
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

  private FragmentPatrolMapMainBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnConfirm, @NonNull ImageView imgLocation,
      @NonNull RelativeLayout layoutBottomShow, @NonNull MapView mapView,
      @NonNull TextView tvAddress) {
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
  public static FragmentPatrolMapMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the caller must add getRoot() to a container or window itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatrolMapMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching, if requested, follows by
    // addView, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_patrol_map_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatrolMapMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first miss ends the search. For example, if mapView is absent, btnConfirm, imgLocation
      // and layoutBottomShow are already found, id becomes R.id.mapView, and tvAddress is never
      // searched.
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
      // The MapView is found and stored like any other view here; nothing in this class drives its
      // lifecycle.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only after all five children are found, so a root of
      // another type fails with ClassCastException here.
      return new FragmentPatrolMapMainBinding((RelativeLayout) rootView, btnConfirm, imgLocation,
          layoutBottomShow, mapView, tvAddress);
    }
    // getResourceName maps the failed numeric id to its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
