/*
 * Binds the activity_base_setting_qr_code layout, a RelativeLayout root holding an ImageView and a
 * NavBarView, to typed fields. Both inflate overloads build the view tree and hand it to bind.
 * bind looks up each child and either returns a filled holder or throws naming the first view it
 * could not find.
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
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityBaseSettingQrCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final NavBarView navBarView;

  private ActivityBaseSettingQrCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgShow, @NonNull NavBarView navBarView) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.navBarView = navBarView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseSettingQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseSettingQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the new layout root rather than the parent, while
    // parent still supplies the layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_base_setting_qr_code, parent, false);
    // With attachToParent true, parent must not be null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseSettingQrCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id on the first view not found;
    // for example, if imgShow is found but navBarView is not, the message names navBarView.
    missingId: {
      // This id is taken from the esri library's R class, not this app's.
      id = com.jalleto.android.lib.esri.R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = com.jalleto.android.gt.camera.R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a RelativeLayout.
      return new ActivityBaseSettingQrCodeBinding((RelativeLayout) rootView, imgShow, navBarView);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
