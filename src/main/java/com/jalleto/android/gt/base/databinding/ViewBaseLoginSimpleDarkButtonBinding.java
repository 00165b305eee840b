/*
 * Gives typed access to the view_base_login_simple_dark_button layout, a LinearLayout root with a
 * single Button. inflate builds the layout and forwards the root to bind; bind finds the button by
 * id or throws when it is absent.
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

public final class ViewBaseLoginSimpleDarkButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnShow;

  private ViewBaseLoginSimpleDarkButtonBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnShow) {
    this.rootView = rootView;
    this.btnShow = btnShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseLoginSimpleDarkButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root stays detached and must be added to a
    // container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseLoginSimpleDarkButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by the addView below, not by the inflater, so a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_base_login_simple_dark_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseLoginSimpleDarkButtonBinding bind(@NonNull View rootView) {
    // Only one child is required, so a plain null check replaces a labelled block. The error
    // message reports that button's resource name.
    int id = R.id.btnShow;
    Button btnShow = ViewBindings.findChildViewById(rootView, id);
    if (btnShow == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a LinearLayout; another root class fails this cast.
    return new ViewBaseLoginSimpleDarkButtonBinding((LinearLayout) rootView, btnShow);
  }
}
