/*
 * Binds the activity_base_setting_qr_scan layout, a RelativeLayout root holding a NavBarView and a
 * ScannerView, to typed fields. Both inflate overloads inflate the layout and pass the result to
 * bind. bind finds the two children in a fixed order and either builds the holder or throws with
 * the name of the missing one.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.core.scan.ScannerView;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityBaseSettingQrScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final ScannerView scannerView;

  private ActivityBaseSettingQrScanBinding(@NonNull RelativeLayout rootView,
      @NonNull NavBarView navBarView, @NonNull ScannerView scannerView) {
    this.rootView = rootView;
    this.navBarView = navBarView;
    this.scannerView = scannerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseSettingQrScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseSettingQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the returned view is its own root; the parent, if
    // given, only shapes the layout params here.
    View root = inflater.inflate(R.layout.activity_base_setting_qr_scan, parent, false);
    // Attaching requires a non-null parent; a null parent with attachToParent true throws from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseSettingQrScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // navBarView is looked up first, then scannerView; whichever lookup fails first leaves its id
    // in id when control jumps past the return to the throw.
    missingId: {
      id = com.jalleto.android.gt.camera.R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      // scannerView's id comes from the survey library's R class.
      id = com.jalleto.android.app.survey.R.id.scannerView;
      ScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding any other root type throws
      // ClassCastException.
      return new ActivityBaseSettingQrScanBinding((RelativeLayout) rootView, navBarView,
          scannerView);
    }
    // Only reached after a break; the id is turned into its resource name so the exception says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
