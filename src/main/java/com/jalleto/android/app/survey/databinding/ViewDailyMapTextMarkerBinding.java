/*
 * Binds a layout rooted in a RelativeLayout holding an ImageView and a TextView. Callers go
 * through inflate or pass a ready root to bind. bind finds imgShow, then tvShow, below the root,
 * and either builds the binding or throws a NullPointerException naming the first id not found.
 * getRoot returns the root given to bind.
 */
package com.jalleto.android.app.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.survey.R;

public final class ViewDailyMapTextMarkerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvShow;

  private ViewDailyMapTextMarkerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgShow, @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDailyMapTextMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDailyMapTextMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false gives the root layout params from parent while
    // returning the item root itself, which is what bind must receive.
    View root = inflater.inflate(R.layout.view_daily_map_text_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order decides the message: if neither child exists, id still holds R.id.imgShow when the block
   * is left, so only imgShow is named.
   */
  @NonNull
  public static ViewDailyMapTextMarkerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even after both
      // children were found.
      return new ViewDailyMapTextMarkerBinding((RelativeLayout) rootView, imgShow, tvShow);
    }
    // getResourceName throws Resources.NotFoundException if the id is not known to the root's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
