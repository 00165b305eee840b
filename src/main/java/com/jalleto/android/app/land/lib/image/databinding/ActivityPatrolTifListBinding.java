/*
 * Wraps the activity_patrol_tif_list layout, whose root is a LinearLayout, and binds its
 * FrameLayout and NavBarView children. The inflate overloads delegate to bind, which checks
 * frameLayout first and then navBarView, and creates the binding only when both are present.
 */
package com.jalleto.android.app.land.lib.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.image.R;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityPatrolTifListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final NavBarView navBarView;

  private ActivityPatrolTifListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull NavBarView navBarView) {
    // Both children are stored as final, non-null fields, and getRoot returns the root typed as a
    // LinearLayout.
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.navBarView = navBarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatrolTifListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatrolTifListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root rather than the parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.activity_patrol_tif_list, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatrolTifListBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // If both views are missing, the error names frameLayout, because its lookup runs first and
    // stops the block.
    missingId: {
      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout root; this binding's root type differs from the
      // RelativeLayout used by the history layouts.
      return new ActivityPatrolTifListBinding((LinearLayout) rootView, frameLayout, navBarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
