/*
 * Binds the activity_home layout, whose root is a LinearLayout, to typed fields for a NavBarView,
 * an inner LinearLayout and a TextView. Both inflate overloads build the tree and pass it to bind,
 * which resolves the three children in order. If any lookup fails, bind throws with the resource
 * name of the first missing view instead of returning a holder.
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

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final LinearLayout rlHcSb;

  @NonNull
  public final TextView tvSizeHcSb;

  private ActivityHomeBinding(@NonNull LinearLayout rootView, @NonNull NavBarView navBarView,
      @NonNull LinearLayout rlHcSb, @NonNull TextView tvSizeHcSb) {
    this.rootView = rootView;
    this.navBarView = navBarView;
    this.rlHcSb = rlHcSb;
    this.tvSizeHcSb = tvSizeHcSb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout root rather than the parent; joining the
    // parent is handled by the check below.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run as navBarView, rlHcSb, tvSizeHcSb; for example, if navBarView is found and
    // rlHcSb is not, id still holds rlHcSb's id at the throw.
    missingId: {
      // navBarView's id comes from the camera library's R class; the other two come from this
      // app's.
      id = com.jalleto.android.gt.camera.R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.rlHcSb;
      LinearLayout rlHcSb = ViewBindings.findChildViewById(rootView, id);
      if (rlHcSb == null) {
        break missingId;
      }

      id = R.id.tvSizeHcSb;
      TextView tvSizeHcSb = ViewBindings.findChildViewById(rootView, id);
      if (tvSizeHcSb == null) {
        break missingId;
      }

      // Unlike the RelativeLayout bindings, this root is cast to LinearLayout, so a root of
      // another type throws ClassCastException.
      return new ActivityHomeBinding((LinearLayout) rootView, navBarView, rlHcSb, tvSizeHcSb);
    }
    // Reached only through a break; the numeric id is turned into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
