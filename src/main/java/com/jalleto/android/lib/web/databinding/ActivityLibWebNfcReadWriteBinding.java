/*
 * Gives typed access to the NFC read-write screen layout, whose RelativeLayout root holds an
 * NfcScanView, a TopLayout and a plain view. Both inflate overloads load the layout and pass its
 * root to bind. bind resolves the three children by id once, so the public fields stay fixed for
 * the life of the binding.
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

import com.jalleto.android.lib.web.R;
import com.jalleto.android.lib.web.nfc.NfcScanView;
import com.jalleto.android.lib.widget.view.TopLayout;

public final class ActivityLibWebNfcReadWriteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NfcScanView nfcScanView;

  @NonNull
  public final TopLayout topLayout;

  @NonNull
  public final View viewImmersion;

  private ActivityLibWebNfcReadWriteBinding(@NonNull RelativeLayout rootView,
      @NonNull NfcScanView nfcScanView, @NonNull TopLayout topLayout,
      @NonNull View viewImmersion) {
    this.rootView = rootView;
    this.nfcScanView = nfcScanView;
    this.topLayout = topLayout;
    this.viewImmersion = viewImmersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLibWebNfcReadWriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLibWebNfcReadWriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build layout params, and attach is forced to false. The add
    // happens below only on request, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_lib_web_nfc_read_write, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLibWebNfcReadWriteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first child not
    // found. For example, if topLayout is absent, id is R.id.topLayout and the message below names
    // that resource.
    missingId: {
      id = R.id.nfcScanView;
      NfcScanView nfcScanView = ViewBindings.findChildViewById(rootView, id);
      if (nfcScanView == null) {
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

      // The root itself must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityLibWebNfcReadWriteBinding((RelativeLayout) rootView, nfcScanView,
          topLayout, viewImmersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
