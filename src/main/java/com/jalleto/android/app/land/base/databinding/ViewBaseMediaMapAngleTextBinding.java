/*
 * Wraps the view_base_media_map_angle_text layout: a RelativeLayout root holding an ImageView
 * imgShow and a TextView tvShow. It has the same fields as the view_base_media_map_angle wrapper
 * but inflates a different layout resource. inflate passes the tree to bind, which resolves both
 * children before constructing the object.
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

public final class ViewBaseMediaMapAngleTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by R.id.imgShow; the typed lookup in bind requires that view to be an ImageView.
   */
  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvShow;

  private ViewBaseMediaMapAngleTextBinding(@NonNull RelativeLayout rootView,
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
  public static ViewBaseMediaMapAngleTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseMediaMapAngleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater so the returned view is the layout root; attaching, when
    // requested, is a separate addView call that needs a non-null parent.
    View root = inflater.inflate(R.layout.view_base_media_map_angle_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseMediaMapAngleTextBinding bind(@NonNull View rootView) {
    // Any missing child breaks out to the shared error below.
    int id;
    // Lookups stop at the first null; for instance, a tree with tvShow but no imgShow reports
    // imgShow and never checks tvShow.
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

      // Casting to RelativeLayout matches getRoot's declared type and fails if the layout root is
      // of another class.
      return new ViewBaseMediaMapAngleTextBinding((RelativeLayout) rootView, imgShow, tvShow);
    }
    // Converts the held id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
