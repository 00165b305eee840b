/*
 * Binds the view_base_button layout, a LinearLayout root holding one Button; inflate and bind both
 * return an object exposing the root through getRoot and the button through btnShow.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnShow;

  private ViewBaseButtonBinding(@NonNull LinearLayout rootView, @NonNull Button btnShow) {
    this.rootView = rootView;
    this.btnShow = btnShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here and applied by hand below, so the inflated
    // root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.view_base_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      Button btnShow = ViewBindings.findChildViewById(rootView, id = R.id.btnShow);
      if (btnShow == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or the cast throws ClassCastException.
      return new ViewBaseButtonBinding((LinearLayout) rootView, btnShow);
    }
    // Only reached after the break, with id still R.id.btnShow; the method never returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
