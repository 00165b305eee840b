/*
 * Binds the view_base_login_button layout, whose LinearLayout root holds one required
 * AppCompatButton, btnShow. inflate builds the tree and calls bind, which returns an instance only
 * if btnShow is found under the root.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseLoginButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnShow;

  private ViewBaseLoginButtonBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnShow) {
    this.rootView = rootView;
    this.btnShow = btnShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseLoginButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseLoginButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_base_login_button, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; inflation above passed false, so attaching happens only here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseLoginButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      AppCompatButton btnShow = ViewBindings.findChildViewById(rootView, R.id.btnShow);
      if (btnShow == null) {
        id = R.id.btnShow;
        break missingId;
      }
      // Casts the root to LinearLayout, failing with ClassCastException for any other root type.
      return new ViewBaseLoginButtonBinding((LinearLayout) rootView, btnShow);
    }
    // With one lookup, id can only be R.id.btnShow at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
