/*
 * Holds references to the views of the view_base_grid_menu_item layout: a RelativeLayout root with
 * imgShow, tvBadge and tvShow. Callers either inflate a new tree or pass an existing one to bind.
 * Either way bind checks the three ids in order and constructs the instance only after all are
 * found, so no field is ever null.
 */
package com.jalleto.android.gt.base.databinding;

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

import com.jalleto.android.gt.base.R;

public final class ViewBaseGridMenuItemBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as RelativeLayout; bind casts the given view to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvShow;

  private ViewBaseGridMenuItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgShow,
      @NonNull TextView tvBadge, @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.tvBadge = tvBadge;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseGridMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseGridMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the item root rather than parent, which bind needs; parent
    // still supplies layout parameters.
    View root = inflater.inflate(R.layout.view_base_grid_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseGridMenuItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      ImageView imgShow = ViewBindings.findChildViewById(rootView, R.id.imgShow);
      if (imgShow == null) {
        id = R.id.imgShow;
        break missingId;
      }
      TextView tvBadge = ViewBindings.findChildViewById(rootView, R.id.tvBadge);
      if (tvBadge == null) {
        id = R.id.tvBadge;
        break missingId;
      }
      TextView tvShow = ViewBindings.findChildViewById(rootView, R.id.tvShow);
      if (tvShow == null) {
        id = R.id.tvShow;
        break missingId;
      }
      // Reached only when imgShow, tvBadge and tvShow were all found.
      return new ViewBaseGridMenuItemBinding((RelativeLayout) rootView, imgShow, tvBadge, tvShow);
    }
    // Example: if tvBadge is missing, tvShow is never looked up and the message names tvBadge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
