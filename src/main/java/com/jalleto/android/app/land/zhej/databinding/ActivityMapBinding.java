/*
 * Binds the activity_map layout, whose RelativeLayout root must contain eight children: a button,
 * an image, two linear layouts, two text views and the custom MapView and NavBarView. inflate
 * creates the tree and hands its root to bind. bind looks each child up in declaration order and
 * returns a populated, final-field binding, or throws naming the first id it could not find.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityMapBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCheckLand;

  @NonNull
  public final ImageView imgPosition;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llStr;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAddressDetail;

  /**
   * Only bind calls this, once every child is found; the two LinearLayouts and the two TextViews
   * share types, so argument order must match bind's return statement.
   */
  private ActivityMapBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCheckLand,
      @NonNull ImageView imgPosition, @NonNull LinearLayout llBottom, @NonNull LinearLayout llStr,
      @NonNull MapView mapView, @NonNull NavBarView navBarView, @NonNull TextView tvAddress,
      @NonNull TextView tvAddressDetail) {
    this.rootView = rootView;
    this.btnCheckLand = btnCheckLand;
    this.imgPosition = imgPosition;
    this.llBottom = llBottom;
    this.llStr = llStr;
    this.mapView = mapView;
    this.navBarView = navBarView;
    this.tvAddress = tvAddress;
    this.tvAddressDetail = tvAddressDetail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no parent-derived layout params until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout's own root; attaching is done below by
    // hand.
    View root = inflater.inflate(R.layout.activity_map, parent, false);
    // A true flag requires a non-null parent, which is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    // A failed lookup breaks out with id left on the failing view, and the code after the block
    // reports it.
    missingId: {
      id = R.id.btnCheckLand;
      Button btnCheckLand = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckLand == null) {
        break missingId;
      }

      id = R.id.imgPosition;
      ImageView imgPosition = ViewBindings.findChildViewById(rootView, id);
      if (imgPosition == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.llStr;
      LinearLayout llStr = ViewBindings.findChildViewById(rootView, id);
      if (llStr == null) {
        break missingId;
      }

      // The ids for mapView and navBarView come from other packages' R classes.
      // findChildViewById's result is assigned to the custom types, so a view with that id but
      // another class throws ClassCastException instead of returning null.
      id = com.jalleto.android.gt.gmap.esri.R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = com.jalleto.android.gt.camera.R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvAddressDetail;
      TextView tvAddressDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressDetail == null) {
        break missingId;
      }

      // The root is cast last; a root that is not a RelativeLayout throws ClassCastException only
      // after all eight lookups have passed.
      return new ActivityMapBinding((RelativeLayout) rootView, btnCheckLand, imgPosition, llBottom,
          llStr, mapView, navBarView, tvAddress, tvAddressDetail);
    }
    // Example: with btnCheckLand and imgPosition present but llBottom absent, id holds
    // R.id.llBottom, and the message names only that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
