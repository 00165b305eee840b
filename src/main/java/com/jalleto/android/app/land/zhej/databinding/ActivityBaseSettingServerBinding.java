/*
 * Binds the activity_base_setting_server layout, a RelativeLayout root with two ButtonViews, a
 * LinearLayout and a NavBarView, to typed fields. Inflation goes through the three-argument
 * inflate, which hands the new tree to bind. bind resolves the four children in turn and builds
 * the holder only if every one is found; otherwise it throws naming the first absent view.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.gt.base.view.ButtonView;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityBaseSettingServerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ButtonView btnQRCode;

  @NonNull
  public final ButtonView btnSave;

  @NonNull
  public final LinearLayout layoutShow;

  @NonNull
  public final NavBarView navBarView;

  private ActivityBaseSettingServerBinding(@NonNull RelativeLayout rootView,
      @NonNull ButtonView btnQRCode, @NonNull ButtonView btnSave, @NonNull LinearLayout layoutShow,
      @NonNull NavBarView navBarView) {
    this.rootView = rootView;
    this.btnQRCode = btnQRCode;
    this.btnSave = btnSave;
    this.layoutShow = layoutShow;
    this.navBarView = navBarView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseSettingServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseSettingServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself; attachment, if asked for,
    // happens in the next step instead.
    View root = inflater.inflate(R.layout.activity_base_setting_server, parent, false);
    // A null parent combined with attachToParent true fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseSettingServerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The four lookups run in the order btnQRCode, btnSave, layoutShow, navBarView; for example,
    // if both buttons exist but layoutShow does not, the break leaves id set to layoutShow's id.
    missingId: {
      // The two button ids come from this app's R class, while layoutShow and navBarView use the
      // camera library's R class.
      id = R.id.btnQRCode;
      ButtonView btnQRCode = ViewBindings.findChildViewById(rootView, id);
      if (btnQRCode == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ButtonView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = com.jalleto.android.gt.camera.R.id.layoutShow;
      LinearLayout layoutShow = ViewBindings.findChildViewById(rootView, id);
      if (layoutShow == null) {
        break missingId;
      }

      id = com.jalleto.android.gt.camera.R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      // Fields receive the found views in constructor order; the root must be a RelativeLayout or
      // the cast throws.
      return new ActivityBaseSettingServerBinding((RelativeLayout) rootView, btnQRCode, btnSave,
          layoutShow, navBarView);
    }
    // Runs only after a break, converting the failed id into a resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
