/*
 * Binds the activity_equipment layout: a LinearLayout root holding a NavBarView and a
 * RecyclerView. inflate builds the tree, optionally attaches it to a parent, and passes the root
 * to bind; bind resolves both IDs in order and builds the binding only when both are found, so its
 * fields are never null.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.gt.base.view.NavBarView;

/**
 * A view binding class for the layout {@code activity_equipment.xml}.
 */
public final class ActivityEquipmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityEquipmentBinding(@NonNull LinearLayout rootView,
      @NonNull NavBarView navBarView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.navBarView = navBarView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEquipmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEquipmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; because attachToRoot is false the
    // returned view is the layout root, which is then added to parent only if asked.
    View root = inflater.inflate(R.layout.activity_equipment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEquipmentBinding bind(@NonNull View rootView) {
    int id;
    // If navBarView is absent, the block exits with id still set to R.id.navBarView and
    // recyclerView is never searched, so the message below names only that first gap.
    missingId: {
      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityEquipmentBinding((LinearLayout) rootView, navBarView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
