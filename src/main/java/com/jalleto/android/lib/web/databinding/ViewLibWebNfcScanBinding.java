/*
 * Gives typed access to the NFC scan view layout, whose RelativeLayout root holds three
 * ImageViews, a LinearLayout and a hint TextView. inflate loads the layout and hands it to bind.
 * bind resolves all five children by id in a fixed order and throws at the first absent one. Once
 * built, the binding's references are final.
 */
package com.jalleto.android.lib.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.web.R;

public final class ViewLibWebNfcScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgBackground;

  @NonNull
  public final ImageView imgScan;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final LinearLayout layoutCenter;

  @NonNull
  public final TextView tvHint;

  private ViewLibWebNfcScanBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgBackground, @NonNull ImageView imgScan, @NonNull ImageView imgShow,
      @NonNull LinearLayout layoutCenter, @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.imgBackground = imgBackground;
    this.imgScan = imgScan;
    this.imgShow = imgShow;
    this.layoutCenter = layoutCenter;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLibWebNfcScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes produce no LayoutParams until the view is
    // placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLibWebNfcScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. The addView below does so only on request, so a
    // null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.view_lib_web_nfc_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLibWebNfcScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Setting id before every lookup means a break leaves it at the first child not found. For
    // example, if imgBackground and imgScan exist but imgShow does not, the message names imgShow,
    // and layoutCenter and tvHint are not searched.
    missingId: {
      id = R.id.imgBackground;
      ImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.imgScan;
      ImageView imgScan = ViewBindings.findChildViewById(rootView, id);
      if (imgScan == null) {
        break missingId;
      }

      id = R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.layoutCenter;
      LinearLayout layoutCenter = ViewBindings.findChildViewById(rootView, id);
      if (layoutCenter == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      // Reached only when all five children are found. The root must be a RelativeLayout for this
      // cast to succeed.
      return new ViewLibWebNfcScanBinding((RelativeLayout) rootView, imgBackground, imgScan,
          imgShow, layoutCenter, tvHint);
    }
    // The id becomes its full resource name so the thrown message identifies the missing child by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
