/*
 * Binds the activity_login3 layout, whose RelativeLayout root must hold seventeen child views:
 * text fields, images, text views and two plain views. inflate builds the tree and passes its root
 * to bind, the one place where children are looked up. Lookups run in a fixed order, and the first
 * miss throws a NullPointerException naming that id. Only a fully populated binding is ever
 * returned, and its public fields are final.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;

public final class ActivityLogin3Binding implements ViewBinding {
  /**
   * Root of the inflated tree, handed out by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a TextView in this layout, so callers reach only TextView methods through this field,
   * whatever they would do with a button.
   */
  @NonNull
  public final TextView buttonLogin;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etImgCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView imgCode;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgPolicyCheck;

  @NonNull
  public final ImageView imgSetting;

  @NonNull
  public final RelativeLayout layoutCenter;

  @NonNull
  public final LinearLayout layoutImgCode;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvImgCode;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPolicyCheck;

  @NonNull
  public final TextView tvSendCode;

  @NonNull
  public final View viewImgCode;

  @NonNull
  public final View viewPhone;

  /**
   * Argument order must match the order used in bind's return statement. Several parameters share
   * a type, such as the six TextViews, so a swap would compile and silently bind the wrong view.
   */
  private ActivityLogin3Binding(@NonNull RelativeLayout rootView, @NonNull TextView buttonLogin,
      @NonNull EditText etCode, @NonNull EditText etImgCode, @NonNull EditText etPhone,
      @NonNull ImageView imgCode, @NonNull ImageView imgLogo, @NonNull ImageView imgPolicyCheck,
      @NonNull ImageView imgSetting, @NonNull RelativeLayout layoutCenter,
      @NonNull LinearLayout layoutImgCode, @NonNull TextView tvCode, @NonNull TextView tvImgCode,
      @NonNull TextView tvPhone, @NonNull TextView tvPolicyCheck, @NonNull TextView tvSendCode,
      @NonNull View viewImgCode, @NonNull View viewPhone) {
    this.rootView = rootView;
    this.buttonLogin = buttonLogin;
    this.etCode = etCode;
    this.etImgCode = etImgCode;
    this.etPhone = etPhone;
    this.imgCode = imgCode;
    this.imgLogo = imgLogo;
    this.imgPolicyCheck = imgPolicyCheck;
    this.imgSetting = imgSetting;
    this.layoutCenter = layoutCenter;
    this.layoutImgCode = layoutImgCode;
    this.tvCode = tvCode;
    this.tvImgCode = tvImgCode;
    this.tvPhone = tvPhone;
    this.tvPolicyCheck = tvPolicyCheck;
    this.tvSendCode = tvSendCode;
    this.viewImgCode = viewImgCode;
    this.viewPhone = viewPhone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogin3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root gets no parent layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogin3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root; passing parent only
    // lets the inflater build matching layout params.
    View root = inflater.inflate(R.layout.activity_login3, parent, false);
    // parent must be non-null when attaching, because it is dereferenced without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogin3Binding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    // A failed lookup jumps past the return with id still set to the failing id; falling through
    // to the return means all seventeen views exist.
    missingId: {
      // This id and the one for imgSetting come from other packages' R classes, yet they still
      // have to match a view inside this inflated tree.
      id = com.jalleto.android.gt.camera.R.id.buttonLogin;
      TextView buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      // Resource ids here mix snake_case names such as et_code with camelCase ones, and each maps
      // to a camelCase field, so R.id.et_code fills etCode.
      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_img_code;
      EditText etImgCode = ViewBindings.findChildViewById(rootView, id);
      if (etImgCode == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.img_code;
      ImageView imgCode = ViewBindings.findChildViewById(rootView, id);
      if (imgCode == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.img_policy_check;
      ImageView imgPolicyCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgPolicyCheck == null) {
        break missingId;
      }

      id = com.jalleto.android.app.survey.R.id.imgSetting;
      ImageView imgSetting = ViewBindings.findChildViewById(rootView, id);
      if (imgSetting == null) {
        break missingId;
      }

      id = R.id.layoutCenter;
      RelativeLayout layoutCenter = ViewBindings.findChildViewById(rootView, id);
      if (layoutCenter == null) {
        break missingId;
      }

      id = R.id.layoutImgCode;
      LinearLayout layoutImgCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutImgCode == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvImgCode;
      TextView tvImgCode = ViewBindings.findChildViewById(rootView, id);
      if (tvImgCode == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_policy_check;
      TextView tvPolicyCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicyCheck == null) {
        break missingId;
      }

      id = R.id.tv_send_code;
      TextView tvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCode == null) {
        break missingId;
      }

      id = R.id.viewImgCode;
      View viewImgCode = ViewBindings.findChildViewById(rootView, id);
      if (viewImgCode == null) {
        break missingId;
      }

      id = R.id.viewPhone;
      View viewPhone = ViewBindings.findChildViewById(rootView, id);
      if (viewPhone == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass, so a non-RelativeLayout root throws
      // ClassCastException rather than the missing-view message.
      return new ActivityLogin3Binding((RelativeLayout) rootView, buttonLogin, etCode, etImgCode,
          etPhone, imgCode, imgLogo, imgPolicyCheck, imgSetting, layoutCenter, layoutImgCode,
          tvCode, tvImgCode, tvPhone, tvPolicyCheck, tvSendCode, viewImgCode, viewPhone);
    }
    // Example: if et_phone is missing, the loop stops there with id equal to R.id.et_phone, and
    // the message names only it, even if later views are missing as well.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
