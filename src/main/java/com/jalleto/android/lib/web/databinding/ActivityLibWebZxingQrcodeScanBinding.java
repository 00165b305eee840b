/*
 * Gives typed access to the QR-code scan screen, whose RelativeLayout root holds a ScannerView, a
 * TopLayout and a plain view. inflate loads the layout and delegates to bind. bind finds each of
 * the three children by id and returns a binding only if every one is present; otherwise it throws
 * naming the first missing id.
 */
package com.jalleto.android.lib.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.core.scan.ScannerView;
import com.jalleto.android.lib.web.R;
import com.jalleto.android.lib.widget.view.TopLayout;

public final class ActivityLibWebZxingQrcodeScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScannerView scannerView;

  @NonNull
  public final TopLayout topLayout;

  @NonNull
  public final View viewImmersion;

  private ActivityLibWebZxingQrcodeScanBinding(@NonNull RelativeLayout rootView,
      @NonNull ScannerView scannerView, @NonNull TopLayout topLayout, @NonNull View viewImmersion) {
    this.rootView = rootView;
    this.scannerView = scannerView;
    this.topLayout = topLayout;
    this.viewImmersion = viewImmersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLibWebZxingQrcodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached view: with no parent, the root's own layout_ attributes yield no
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLibWebZxingQrcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by the manual addView rather than by the inflater. The parent
    // therefore must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_lib_web_zxing_qrcode_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLibWebZxingQrcodeScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Because id is set before each search, a break leaves it holding the first absent child. For
    // example, if scannerView is missing, id is R.id.scannerView and no later lookup runs.
    missingId: {
      id = R.id.scannerView;
      ScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.topLayout;
      TopLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.viewImmersion;
      View viewImmersion = ViewBindings.findChildViewById(rootView, id);
      if (viewImmersion == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, otherwise ClassCastException is thrown.
      return new ActivityLibWebZxingQrcodeScanBinding((RelativeLayout) rootView, scannerView,
          topLayout, viewImmersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
