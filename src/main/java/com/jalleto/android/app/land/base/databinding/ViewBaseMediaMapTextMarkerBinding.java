/*
 * Wraps the view_base_media_map_text_marker layout, a RelativeLayout root holding an image view
 * and a text view, in typed references. Both inflate overloads end in bind, which can also take a
 * root that already exists; bind looks up each child once and throws if one is absent, so a
 * finished binding never holds a null view.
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

public final class ViewBaseMediaMapTextMarkerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvShow;

  private ViewBaseMediaMapTextMarkerBinding(@NonNull RelativeLayout rootView,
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
  public static ViewBaseMediaMapTextMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseMediaMapTextMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching by hand afterwards keeps root as the
    // layout's own root rather than the parent, and a null parent with attachToParent true fails
    // on addView.
    View root = inflater.inflate(R.layout.view_base_media_map_text_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseMediaMapTextMarkerBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump to the error path with id still set to the view it was
    // looking for.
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

      return new ViewBaseMediaMapTextMarkerBinding((RelativeLayout) rootView, imgShow, tvShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
