/*
 * Binds the activity_land_scan layout, a LinearLayout root holding a NavBarView and a ScannerView.
 * inflate creates the tree and hands the root to bind, which resolves navBarView and then
 * scannerView, constructing the binding only when both exist. A missing view stops the lookup and
 * raises a NullPointerException naming that ID.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.core.scan.ScannerView;
import com.jalleto.android.gt.base.view.NavBarView;

/**
 * A view binding class for the layout {@code activity_land_scan.xml}.
 */
public final class ActivityLandScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final ScannerView scannerView;

  private ActivityLandScanBinding(@NonNull LinearLayout rootView,
      @NonNull NavBarView navBarView, @NonNull ScannerView scannerView) {
    this.rootView = rootView;
    this.navBarView = navBarView;
    this.scannerView = scannerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attachToRoot is false; the root is added to the
    // parent only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_land_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandScanBinding bind(@NonNull View rootView) {
    int id;
    // If scannerView alone is absent, navBarView has already been found, id holds R.id.scannerView
    // when the block exits, and the exception names scannerView.
    missingId: {
      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.scannerView;
      ScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      return new ActivityLandScanBinding((LinearLayout) rootView, navBarView, scannerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
