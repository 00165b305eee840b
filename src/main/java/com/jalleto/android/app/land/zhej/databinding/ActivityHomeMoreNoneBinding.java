/*
 * Binds the activity_home_more_none layout, a LinearLayout root holding a NavBarView and a
 * TextView, to typed fields. The inflate overloads create the tree and pass it to bind, which
 * finds both children in order and either returns the holder or throws naming the first missing
 * one.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityHomeMoreNoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final TextView tvEdit;

  private ActivityHomeMoreNoneBinding(@NonNull LinearLayout rootView,
      @NonNull NavBarView navBarView, @NonNull TextView tvEdit) {
    this.rootView = rootView;
    this.navBarView = navBarView;
    this.tvEdit = tvEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeMoreNoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeMoreNoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's root, which bind casts; parent only
    // lends its layout params.
    View root = inflater.inflate(R.layout.activity_home_more_none, parent, false);
    // When attaching, a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeMoreNoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // navBarView is searched first, then tvEdit; if navBarView is found but tvEdit is not, id
    // holds tvEdit's id when the break reaches the throw.
    missingId: {
      // This id comes from the camera library's R class, while tvEdit uses this app's.
      id = com.jalleto.android.gt.camera.R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      // Both views were found; the root is cast to LinearLayout, so any other root type throws
      // ClassCastException.
      return new ActivityHomeMoreNoneBinding((LinearLayout) rootView, navBarView, tvEdit);
    }
    // Runs only after a break, naming the failed id in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
