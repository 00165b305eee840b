/*
 * Gives typed access to the view_base_login layout: a RelativeLayout root holding buttonLogin,
 * imgLogo, inputPassword, inputUsername, layoutCenter and layoutRememberPassword. Both inflate
 * overloads build the tree and pass its root to bind. bind looks up the six children in a fixed
 * order and throws on the first one that is absent. Because the constructor is private and only
 * bind calls it, every field on a returned instance is set and non-null.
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

public final class ViewBaseLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The lookup in bind assigns the found view to a LoginButtonView variable, so the view with this
   * id must be that class or a subclass.
   */
  @NonNull
  public final LoginButtonView buttonLogin;

  @NonNull
  public final ImageView imgLogo;

  /**
   * inputPassword and inputUsername share the LoginInputView type and differ only by the id bind
   * uses to find them.
   */
  @NonNull
  public final LoginInputView inputPassword;

  @NonNull
  public final LoginInputView inputUsername;

  @NonNull
  public final LinearLayout layoutCenter;

  @NonNull
  public final LinearLayout layoutRememberPassword;

  private ViewBaseLoginBinding(@NonNull RelativeLayout rootView,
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
  public static ViewBaseLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the result is the RelativeLayout root; attachToParent then
    // controls a separate addView call.
    View root = inflater.inflate(R.layout.view_base_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookup order decides which id is reported: buttonLogin first, then imgLogo, inputPassword,
      // inputUsername, layoutCenter and layoutRememberPassword.
      LoginButtonView buttonLogin = ViewBindings.findChildViewById(rootView, R.id.buttonLogin);
      if (buttonLogin == null) {
        id = R.id.buttonLogin;
        break missingId;
      }
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, R.id.imgLogo);
      if (imgLogo == null) {
        id = R.id.imgLogo;
        break missingId;
      }
      LoginInputView inputPassword = ViewBindings.findChildViewById(rootView, R.id.inputPassword);
      if (inputPassword == null) {
        id = R.id.inputPassword;
        break missingId;
      }
      LoginInputView inputUsername = ViewBindings.findChildViewById(rootView, R.id.inputUsername);
      if (inputUsername == null) {
        id = R.id.inputUsername;
        break missingId;
      }
      LinearLayout layoutCenter = ViewBindings.findChildViewById(rootView, R.id.layoutCenter);
      if (layoutCenter == null) {
        id = R.id.layoutCenter;
        break missingId;
      }
      LinearLayout layoutRememberPassword = ViewBindings.findChildViewById(rootView,
          R.id.layoutRememberPassword);
      if (layoutRememberPassword == null) {
        id = R.id.layoutRememberPassword;
        break missingId;
      }
      return new ViewBaseLoginBinding((RelativeLayout) rootView, buttonLogin, imgLogo, inputPassword,
          inputUsername, layoutCenter, layoutRememberPassword);
    }
    // Example: if inputUsername and layoutCenter are both missing, the three earlier checks pass
    // and id becomes R.id.inputUsername; layoutCenter is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
