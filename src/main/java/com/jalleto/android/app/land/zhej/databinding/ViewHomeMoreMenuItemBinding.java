/*
 * Wraps the view_home_more_menu_item layout: a LinearLayout root with four children exposed as
 * final fields. The inflate overloads inflate the layout and hand the root to bind. bind looks the
 * children up in the order imgShow, tvDelete, tvShow, viewShow. It returns a binding only if every
 * lookup succeeds; otherwise it throws, naming the first ID that was not found.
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

public final class ViewHomeMoreMenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final ImageView tvDelete;

  @NonNull
  public final TextView tvShow;

  @NonNull
  public final View viewShow;

  private ViewHomeMoreMenuItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgShow,
      @NonNull ImageView tvDelete, @NonNull TextView tvShow, @NonNull View viewShow) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.tvDelete = tvDelete;
    this.tvShow = tvShow;
    this.viewShow = viewShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeMoreMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeMoreMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, parent only shapes root's layout params. The addView call that follows
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_home_more_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeMoreMenuItemBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource ID for the error message.
    int id;
    missingId: {
      // imgShow's ID comes from the com.jalleto.android.lib.esri R class, not this app's R, so the
      // layout must use that ID for the lookup to succeed.
      id = com.jalleto.android.lib.esri.R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      // tvDelete is typed as ImageView. The view under this ID must therefore be an ImageView, or
      // the assignment throws ClassCastException.
      ImageView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      id = R.id.viewShow;
      // viewShow is typed as a plain View, so any view class under this ID is accepted; only its
      // absence fails.
      View viewShow = ViewBindings.findChildViewById(rootView, id);
      if (viewShow == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast to succeed.
      return new ViewHomeMoreMenuItemBinding((LinearLayout) rootView, imgShow, tvDelete, tvShow,
          viewShow);
    }
    // This point is reached only by a break. id then holds the ID of the lookup that returned
    // null, and getResourceName turns it into the "package:id/name" form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
