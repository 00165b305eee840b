/*
 * Binds the view_base_bottom_menu_item layout, whose RelativeLayout root holds a MenuView and a
 * badge TextView; inflate creates the tree and defers to bind, which resolves both children once
 * so callers use the public fields instead of searching the hierarchy.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.view.MenuView;

public final class ViewBaseBottomMenuItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MenuView menuView;

  @NonNull
  public final TextView tvBadge;

  private ViewBaseBottomMenuItemBinding(@NonNull RelativeLayout rootView,
      @NonNull MenuView menuView, @NonNull TextView tvBadge) {
    this.rootView = rootView;
    this.menuView = menuView;
    this.tvBadge = tvBadge;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseBottomMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so no parent layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseBottomMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_base_bottom_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseBottomMenuItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup first assigns id, so when a check breaks out, the id reported is that of the
      // view that was not found; with both missing, menuView is named because it is checked first.
      MenuView menuView = ViewBindings.findChildViewById(rootView, id = R.id.menuView);
      if (menuView == null) {
        break missingId;
      }

      TextView tvBadge = ViewBindings.findChildViewById(rootView, id = R.id.tvBadge);
      if (tvBadge == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout.
      return new ViewBaseBottomMenuItemBinding((RelativeLayout) rootView, menuView, tvBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
