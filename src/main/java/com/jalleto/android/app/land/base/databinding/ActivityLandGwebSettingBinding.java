/*
 * Binds the activity_land_gweb_setting layout: a LinearLayout root with a ButtonView, two
 * FieldView children and a NavBarView. bind checks the four IDs in the order btnOk,
 * fieldClearData, fieldUrl, navBarView, and builds the binding only after all succeed; inflate
 * creates the tree and then calls bind.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.gt.base.view.ButtonView;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.NavBarView;

/**
 * A view binding class for the layout {@code activity_land_gweb_setting.xml}.
 */
public final class ActivityLandGwebSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView btnOk;

  /**
   * Two fields share the FieldView type, so they differ only by ID; swapping those IDs in the
   * layout would bind each field to the other's view without any error.
   */
  @NonNull
  public final FieldView fieldClearData;

  @NonNull
  public final FieldView fieldUrl;

  @NonNull
  public final NavBarView navBarView;

  private ActivityLandGwebSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView btnOk, @NonNull FieldView fieldClearData, @NonNull FieldView fieldUrl,
      @NonNull NavBarView navBarView) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.fieldClearData = fieldClearData;
    this.fieldUrl = fieldUrl;
    this.navBarView = navBarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandGwebSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandGwebSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root; the parent only shapes its
    // layout params, and attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_land_gweb_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandGwebSettingBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the ID just tried; if fieldUrl is missing, btnOk and fieldClearData
    // have been found, navBarView is never searched, and the message names fieldUrl.
    missingId: {
      id = R.id.btnOk;
      ButtonView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.fieldClearData;
      FieldView fieldClearData = ViewBindings.findChildViewById(rootView, id);
      if (fieldClearData == null) {
        break missingId;
      }

      id = R.id.fieldUrl;
      FieldView fieldUrl = ViewBindings.findChildViewById(rootView, id);
      if (fieldUrl == null) {
        break missingId;
      }

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      return new ActivityLandGwebSettingBinding((LinearLayout) rootView, btnOk, fieldClearData,
          fieldUrl, navBarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
