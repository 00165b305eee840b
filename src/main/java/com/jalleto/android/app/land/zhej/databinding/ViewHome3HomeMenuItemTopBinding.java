/*
 * Gives typed access to view_home_3_home_menu_item_top, a LinearLayout root holding a required
 * ImageView imgShow and TextView tvShow. inflate creates the tree and passes its root to bind.
 * bind finds both children in order and constructs the binding only if neither is missing; a
 * missing child raises a NullPointerException carrying its resource name.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;

public final class ViewHome3HomeMenuItemTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvShow;

  private ViewHome3HomeMenuItemTopBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgShow, @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHome3HomeMenuItemTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHome3HomeMenuItemTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With parent given but attachToRoot false, inflate returns the layout root with
    // parent-derived layout params. The root is added to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_home_3_home_menu_item_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHome3HomeMenuItemTopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id is taken from another package's R class rather than the app's R. If imgShow is
      // absent, id stays at this value, the tvShow lookup is skipped, and the message names
      // imgShow.
      id = com.jalleto.android.lib.esri.R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ViewHome3HomeMenuItemTopBinding((LinearLayout) rootView, imgShow, tvShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
