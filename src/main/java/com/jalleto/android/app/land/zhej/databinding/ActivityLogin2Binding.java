/*
 * Binds the activity_login2 layout, whose RelativeLayout root must contain ten child views of
 * several widget types, including a custom LoginButtonView. inflate creates the view tree and
 * hands it to bind. bind resolves each child in declaration order and either returns a fully
 * populated binding or throws, naming the first id it could not find. The fields are final and set
 * once in the private constructor.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.jalleto.android.gt.base.login.LoginButtonView;

public final class ActivityLogin2Binding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LoginButtonView buttonLogin;

  @NonNull
  public final Button buttonSendSms;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgSetting;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final LinearLayout layoutCenter;

  @NonNull
  public final LinearLayout layoutRememberPassword;

  @NonNull
  public final TextView tvTime;

  /**
   * Reached only from bind after all ten lookups succeed; the constructor stores the references
   * without checking them.
   */
  private ActivityLogin2Binding(@NonNull RelativeLayout rootView,
      @NonNull LoginButtonView buttonLogin, @NonNull Button buttonSendSms,
      @NonNull EditText etCode, @NonNull EditText etPhoneNumber, @NonNull ImageView imgLogo,
      @NonNull ImageView imgSetting, @NonNull ImageView imgShow, @NonNull LinearLayout layoutCenter,
      @NonNull LinearLayout layoutRememberPassword, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.buttonLogin = buttonLogin;
    this.buttonSendSms = buttonSendSms;
    this.etCode = etCode;
    this.etPhoneNumber = etPhoneNumber;
    this.imgLogo = imgLogo;
    this.imgSetting = imgSetting;
    this.imgShow = imgShow;
    this.layoutCenter = layoutCenter;
    this.layoutRememberPassword = layoutRememberPassword;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogin2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent-derived layout params until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogin2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself, which bind needs;
    // the parent only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_login2, parent, false);
    // A true flag with a null parent fails on this dereference, so callers that attach must pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogin2Binding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    // A break leaves id set to the lookup that just failed, and the statements after the block
    // turn it into the error message.
    missingId: {
      // This id, like those for imgSetting and imgShow, comes from another package's R class
      // rather than this module's. The lookup still succeeds only if the inflated tree holds a
      // view with that exact id, and a view of another class would fail the typed assignment.
      id = com.jalleto.android.gt.camera.R.id.buttonLogin;
      LoginButtonView buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.buttonSendSms;
      Button buttonSendSms = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendSms == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etPhoneNumber;
      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = com.jalleto.android.app.survey.R.id.imgSetting;
      ImageView imgSetting = ViewBindings.findChildViewById(rootView, id);
      if (imgSetting == null) {
        break missingId;
      }

      id = com.jalleto.android.lib.esri.R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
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

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root cast runs last; a root that is not a RelativeLayout throws ClassCastException
      // after all children were found.
      return new ActivityLogin2Binding((RelativeLayout) rootView, buttonLogin, buttonSendSms, etCode,
          etPhoneNumber, imgLogo, imgSetting, imgShow, layoutCenter, layoutRememberPassword, tvTime);
    }
    // Example: if the first nine lookups succeed and tvTime is absent, id holds R.id.tvTime and
    // only that name appears in the message. Once one lookup fails, no later view is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
