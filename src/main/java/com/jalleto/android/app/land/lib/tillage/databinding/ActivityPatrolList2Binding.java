/*
 * Binds the activity_patrol_list2 layout to six typed children: a FrameLayout fragment container,
 * the nav bar and four LinearLayouts. inflate builds the tree detached, optionally adds it to
 * parent, and hands it to bind. bind looks up each child by id in field order. It either returns
 * one binding holding them all with the root, or throws naming the first id it failed to find.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityPatrolList2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentContent;

  @NonNull
  public final LinearLayout layoutShow;

  @NonNull
  public final NavBarView navBarView;

  /**
   * Held as a LinearLayout; if the layout gives this id another view class, the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout tvAlreadyVerify;

  @NonNull
  public final LinearLayout tvForVerify;

  @NonNull
  public final LinearLayout tvShelters;

  private ActivityPatrolList2Binding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentContent, @NonNull LinearLayout layoutShow,
      @NonNull NavBarView navBarView, @NonNull LinearLayout tvAlreadyVerify,
      @NonNull LinearLayout tvForVerify, @NonNull LinearLayout tvShelters) {
    this.rootView = rootView;
    this.fragmentContent = fragmentContent;
    this.layoutShow = layoutShow;
    this.navBarView = navBarView;
    this.tvAlreadyVerify = tvAlreadyVerify;
    this.tvForVerify = tvForVerify;
    this.tvShelters = tvShelters;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatrolList2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatrolList2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the new root instead of parent, so bind receives the view it
    // expects.
    View root = inflater.inflate(R.layout.activity_patrol_list2, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; a null one throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatrolList2Binding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Six lookups, each breaking out on null; for example, if both layoutShow and tvShelters are
    // absent, the break after layoutShow fires first and the error names layoutShow.
    missingId: {
      id = R.id.fragmentContent;
      FrameLayout fragmentContent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContent == null) {
        break missingId;
      }

      id = R.id.layoutShow;
      LinearLayout layoutShow = ViewBindings.findChildViewById(rootView, id);
      if (layoutShow == null) {
        break missingId;
      }

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.tvAlreadyVerify;
      LinearLayout tvAlreadyVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvAlreadyVerify == null) {
        break missingId;
      }

      id = R.id.tvForVerify;
      LinearLayout tvForVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvForVerify == null) {
        break missingId;
      }

      id = R.id.tvShelters;
      LinearLayout tvShelters = ViewBindings.findChildViewById(rootView, id);
      if (tvShelters == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root itself must be a LinearLayout or the
      // cast throws.
      return new ActivityPatrolList2Binding((LinearLayout) rootView, fragmentContent, layoutShow,
          navBarView, tvAlreadyVerify, tvForVerify, tvShelters);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
