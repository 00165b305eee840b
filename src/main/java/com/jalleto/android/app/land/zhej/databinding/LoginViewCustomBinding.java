/*
 * Gives typed access to the views of the login_view_custom layout: a LinearLayout root holding an
 * EditText and two ImageViews. Both inflate overloads turn the layout into a view tree and hand
 * its root to bind. bind looks up each required child by id and builds the binding only when all
 * three are found. The first absent child ends the search with a NullPointerException naming its
 * id, so a caller gets either a complete binding or an exception.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;

public final class LoginViewCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etShow;

  @NonNull
  public final ImageView imgEye;

  @NonNull
  public final ImageView imgShow;

  /**
   * Refers to the same object as rootView, because bind casts the root a second time to fill it.
   */
  @NonNull
  public final LinearLayout rlLoginViewCustom;

  private LoginViewCustomBinding(@NonNull LinearLayout rootView, @NonNull EditText etShow,
      @NonNull ImageView imgEye, @NonNull ImageView imgShow,
      @NonNull LinearLayout rlLoginViewCustom) {
    this.rootView = rootView;
    this.etShow = etShow;
    this.imgEye = imgEye;
    this.imgShow = imgShow;
    this.rlLoginViewCustom = rlLoginViewCustom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginViewCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginViewCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it supply layout params, while false makes inflate return the layout's
    // own root, which bind needs. The view is added to parent afterwards, and only on request.
    View root = inflater.inflate(R.layout.login_view_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginViewCustomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still names the view that was missing.
      // For example, with imgEye absent the message ends with the resource name of R.id.imgEye.
      id = R.id.etShow;
      EditText etShow = ViewBindings.findChildViewById(rootView, id);
      if (etShow == null) {
        break missingId;
      }

      id = R.id.imgEye;
      ImageView imgEye = ViewBindings.findChildViewById(rootView, id);
      if (imgEye == null) {
        break missingId;
      }

      // This id comes from another package's R class, not from the app's own R.
      id = com.jalleto.android.lib.esri.R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root type makes this cast throw
      // ClassCastException.
      LinearLayout rlLoginViewCustom = (LinearLayout) rootView;

      return new LoginViewCustomBinding((LinearLayout) rootView, etShow, imgEye, imgShow,
          rlLoginViewCustom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
