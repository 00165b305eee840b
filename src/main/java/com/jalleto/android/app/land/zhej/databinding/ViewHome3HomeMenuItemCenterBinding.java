/*
 * Gives typed access to view_home_3_home_menu_item_center, a LinearLayout root with an ImageView,
 * two TextViews (tvBadge and tvShow) and a plain View, viewShow. inflate builds the tree and bind
 * checks the four children in a fixed order. A binding is returned only when all four exist;
 * otherwise the first missing one is reported by id in a NullPointerException.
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

public final class ViewHome3HomeMenuItemCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvShow;

  /**
   * Typed as View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View viewShow;

  private ViewHome3HomeMenuItemCenterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgShow, @NonNull TextView tvBadge, @NonNull TextView tvShow,
      @NonNull View viewShow) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.tvBadge = tvBadge;
    this.tvShow = tvShow;
    this.viewShow = viewShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHome3HomeMenuItemCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHome3HomeMenuItemCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but false yields parent-based layout params and returns the root
    // itself. addView runs only when attachToParent is set.
    View root = inflater.inflate(R.layout.view_home_3_home_menu_item_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHome3HomeMenuItemCenterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // imgShow's id is drawn from another package's R class. id is overwritten before each
      // lookup, so with tvBadge absent the message names R.id.tvBadge, and tvShow and viewShow are
      // never searched.
      id = com.jalleto.android.lib.esri.R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      id = R.id.viewShow;
      View viewShow = ViewBindings.findChildViewById(rootView, id);
      if (viewShow == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here.
      return new ViewHome3HomeMenuItemCenterBinding((LinearLayout) rootView, imgShow, tvBadge,
          tvShow, viewShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
