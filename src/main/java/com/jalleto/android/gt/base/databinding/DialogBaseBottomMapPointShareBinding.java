/*
 * Binds the layout of a bottom dialog with four text views, tvAmap, tvBaidu, tvCancel and
 * tvTencent, under a RelativeLayout root. Callers inflate the layout through one of the inflate
 * overloads, or pass an existing root to bind, and then read the public fields. bind returns a
 * binding only when all four views are found; otherwise it throws a NullPointerException naming
 * the first id that is missing.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class DialogBaseBottomMapPointShareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvAmap;

  @NonNull
  public final TextView tvBaidu;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvTencent;

  /**
   * Private; bind is the only way to build an instance, so every field is non-null.
   */
  private DialogBaseBottomMapPointShareBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvAmap, @NonNull TextView tvBaidu, @NonNull TextView tvCancel,
      @NonNull TextView tvTencent) {
    this.rootView = rootView;
    this.tvAmap = tvAmap;
    this.tvBaidu = tvBaidu;
    this.tvCancel = tvCancel;
    this.tvTencent = tvTencent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBaseBottomMapPointShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseBottomMapPointShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws at addView, since the parent is used without a
    // check.
    View root = inflater.inflate(R.layout.dialog_base_bottom_map_point_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseBottomMapPointShareBinding bind(@NonNull View rootView) {
    // id keeps the first required view that is missing, for the error message.
    int id;
    // Checked in the order tvAmap, tvBaidu, tvCancel, tvTencent; with tvBaidu and tvTencent both
    // absent, the error names tvBaidu.
    missingId: {
      id = R.id.tvAmap;
      TextView tvAmap = ViewBindings.findChildViewById(rootView, id);
      if (tvAmap == null) {
        break missingId;
      }

      id = R.id.tvBaidu;
      TextView tvBaidu = ViewBindings.findChildViewById(rootView, id);
      if (tvBaidu == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvTencent;
      TextView tvTencent = ViewBindings.findChildViewById(rootView, id);
      if (tvTencent == null) {
        break missingId;
      }

      // A non-RelativeLayout root makes this cast throw ClassCastException, even when all four
      // children exist.
      return new DialogBaseBottomMapPointShareBinding((RelativeLayout) rootView, tvAmap, tvBaidu,
          tvCancel, tvTencent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
