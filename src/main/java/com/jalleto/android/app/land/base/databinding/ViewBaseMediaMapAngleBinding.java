/*
 * Wraps the view_base_media_map_angle layout: a RelativeLayout root with an ImageView imgShow and
 * a TextView tvShow. Both inflate overloads funnel into bind, which finds the two children in
 * order and builds the object only if neither is missing.
 */
package com.jalleto.android.app.land.base.databinding;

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

import com.jalleto.android.app.land.base.R;

public final class ViewBaseMediaMapAngleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by R.id.imgShow and stored as an ImageView; a view of another class under that id fails
   * the typed lookup in bind.
   */
  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvShow;

  private ViewBaseMediaMapAngleBinding(@NonNull RelativeLayout rootView,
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
  public static ViewBaseMediaMapAngleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseMediaMapAngleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params to the root; attaching happens afterwards with addView, so
    // bind gets the inflated root itself.
    View root = inflater.inflate(R.layout.view_base_media_map_angle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseMediaMapAngleBinding bind(@NonNull View rootView) {
    // Any missing child breaks out to the shared error below.
    int id;
    // imgShow is looked up first; if only tvShow is missing, id has moved on to R.id.tvShow and
    // the message names it.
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

      // The root cast requires a RelativeLayout at the top of the layout.
      return new ViewBaseMediaMapAngleBinding((RelativeLayout) rootView, imgShow, tvShow);
    }
    // Builds the message from the resource name of the first missing id and throws instead of
    // returning.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
