/*
 * Wraps an inflated activity_land_scan_content layout, whose root is a LinearLayout, and holds
 * direct references to its NavBarView and tvShow children. Either inflate overload builds the
 * views and hands them to bind, or a caller can pass an existing tree to bind. bind looks up each
 * child once and throws if one is absent, so the public fields are never null once constructed.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityLandScanContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final TextView tvShow;

  private ActivityLandScanContentBinding(@NonNull LinearLayout rootView,
      @NonNull NavBarView navBarView, @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.navBarView = navBarView;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandScanContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandScanContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build LayoutParams for the root, but attaching is done
    // by addView below instead; if attachToParent is true, parent must be non-null or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_land_scan_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandScanContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order navBarView, then tvShow, and id holds the one being tried, so a
    // break leaves id at the first missing child; e.g. if navBarView is found but tvShow is not,
    // the message names tvShow.
    missingId: {
      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a LinearLayout.
      return new ActivityLandScanContentBinding((LinearLayout) rootView, navBarView, tvShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
