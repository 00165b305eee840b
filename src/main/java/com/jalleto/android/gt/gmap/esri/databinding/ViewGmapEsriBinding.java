/*
 * Binds the view_gmap_esri layout, whose root view is itself the GMapView, so the root and mapView
 * fields point at the same object.
 */
package com.jalleto.android.gt.gmap.esri.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalleto.android.gt.gmap.esri.R;
import com.jalleto.android.lib.esri.GMapView;

public final class ViewGmapEsriBinding implements ViewBinding {
  @NonNull
  private final GMapView rootView;

  @NonNull
  public final GMapView mapView;

  private ViewGmapEsriBinding(@NonNull GMapView rootView, @NonNull GMapView mapView) {
    this.rootView = rootView;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public GMapView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGmapEsriBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGmapEsriBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and added by hand afterwards, so a null parent is
    // only allowed when attachToParent is false.
    View root = inflater.inflate(R.layout.view_gmap_esri, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGmapEsriBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done; the root view is cast directly, and bind fails with a
    // ClassCastException if the root is not a GMapView.
    GMapView mapView = (GMapView) rootView;

    return new ViewGmapEsriBinding((GMapView) rootView, mapView);
  }
}
