/*
 * Binds the view_tools_general_map_detail layout, whose root is a LinearLayout. No child views are
 * looked up, so bind only checks the root for null and casts it, and it never fails with a
 * missing-view error.
 */
package com.jalleto.android.app.land.tools.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalleto.android.app.land.tools.general.R;

public final class ViewToolsGeneralMapDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutRoot;

  private ViewToolsGeneralMapDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutRoot) {
    this.rootView = rootView;
    this.layoutRoot = layoutRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolsGeneralMapDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolsGeneralMapDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_tools_general_map_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolsGeneralMapDetailBinding bind(@NonNull View rootView) {
    // The parameter is only annotated non-null. Casting null does not throw in Java, so without
    // this check bind would return a binding whose root and layoutRoot are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout; nothing else is checked.
    LinearLayout layoutRoot = (LinearLayout) rootView;

    return new ViewToolsGeneralMapDetailBinding((LinearLayout) rootView, layoutRoot);
  }
}
