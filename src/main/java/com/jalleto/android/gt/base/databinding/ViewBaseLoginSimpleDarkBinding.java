/*
 * Gives typed access to the view_base_login_simple_dark layout, whose RelativeLayout root holds a
 * LoginButtonView, an ImageView, two LoginInputViews and two LinearLayouts. inflate creates the
 * layout and forwards its root to bind. bind can also be used alone on an existing tree. bind
 * either fills every field or throws, so a returned binding never has a missing child. The fields
 * are final and public, so callers reach the views directly and cannot replace them.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.login.LoginButtonView;
import com.jalleto.android.gt.base.login.LoginInputView;

public final class ViewBaseLoginSimpleDarkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field and the two input fields are declared with the project's own view classes. The
   * views carrying these ids in the layout must be of those classes, or the assignment inside bind
   * fails with ClassCastException.
   */
  @NonNull
  public final LoginButtonView buttonLogin;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final LoginInputView inputPassword;

  @NonNull
  public final LoginInputView inputUsername;

  @NonNull
  public final LinearLayout layoutCenter;

  @NonNull
  public final LinearLayout layoutRememberPassword;

  private ViewBaseLoginSimpleDarkBinding(@NonNull RelativeLayout rootView,
      @NonNull LoginButtonView buttonLogin, @NonNull ImageView imgLogo,
      @NonNull LoginInputView inputPassword, @NonNull LoginInputView inputUsername,
      @NonNull LinearLayout layoutCenter, @NonNull LinearLayout layoutRememberPassword) {
    this.rootView = rootView;
    this.buttonLogin = buttonLogin;
    this.imgLogo = imgLogo;
    this.inputPassword = inputPassword;
    this.inputUsername = inputUsername;
    this.layoutCenter = layoutCenter;
    this.layoutRememberPassword = layoutRememberPassword;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseLoginSimpleDarkBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment; the root comes back unattached and
    // without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseLoginSimpleDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here while still supplying the parent lets the inflater derive the root's
    // layout params from it. The explicit addView then does the attaching. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.view_base_login_simple_dark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseLoginSimpleDarkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in a fixed order: buttonLogin, imgLogo, inputPassword, inputUsername,
    // layoutCenter, layoutRememberPassword. id is updated before each search, so a break leaves it
    // on the first missing one. If inputUsername and layoutCenter are both absent, the error
    // reports inputUsername, because the search stops there.
    missingId: {
      id = R.id.buttonLogin;
      LoginButtonView buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      LoginInputView inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.inputUsername;
      LoginInputView inputUsername = ViewBindings.findChildViewById(rootView, id);
      if (inputUsername == null) {
        break missingId;
      }

      id = R.id.layoutCenter;
      LinearLayout layoutCenter = ViewBindings.findChildViewById(rootView, id);
      if (layoutCenter == null) {
        break missingId;
      }

      id = R.id.layoutRememberPassword;
      LinearLayout layoutRememberPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutRememberPassword == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The root must be a RelativeLayout or this
      // cast throws.
      return new ViewBaseLoginSimpleDarkBinding((RelativeLayout) rootView, buttonLogin, imgLogo,
          inputPassword, inputUsername, layoutCenter, layoutRememberPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
