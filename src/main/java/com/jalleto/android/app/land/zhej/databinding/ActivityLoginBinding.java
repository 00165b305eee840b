/*
 * Binds the activity_login layout, whose RelativeLayout root holds just two required children: an
 * ImageView and a custom LoginView. inflate builds the tree and passes its root to bind, which
 * returns a binding only when both children are found and otherwise throws, naming the missing id.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.gt.base.login.LoginView;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgSetting;

  @NonNull
  public final LoginView loginView;

  /**
   * Only bind calls this, after both lookups have succeeded.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgSetting,
      @NonNull LoginView loginView) {
    this.rootView = rootView;
    this.imgSetting = imgSetting;
    this.loginView = loginView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root; parent only supplies layout params and
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    // With only two lookups, a missing imgSetting stops the block before loginView is checked, so
    // the message names imgSetting even when both are absent.
    missingId: {
      // The id comes from another package's R class but must still match a view in this tree.
      id = com.jalleto.android.app.survey.R.id.imgSetting;
      ImageView imgSetting = ViewBindings.findChildViewById(rootView, id);
      if (imgSetting == null) {
        break missingId;
      }

      id = R.id.loginView;
      LoginView loginView = ViewBindings.findChildViewById(rootView, id);
      if (loginView == null) {
        break missingId;
      }

      return new ActivityLoginBinding((RelativeLayout) rootView, imgSetting, loginView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
