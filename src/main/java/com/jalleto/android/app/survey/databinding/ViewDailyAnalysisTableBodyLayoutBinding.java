/*
 * Binds view_daily_analysis_table_body_layout, whose only referenced view is the root itself,
 * exposed both by getRoot and as layout_2. bind does no child lookup, so it fails only on a null
 * root or one that is not a LinearLayout.
 */
package com.jalleto.android.app.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalleto.android.app.survey.R;

/**
 * A view binding class for the layout file `res/layout/view_daily_analysis_table_body_layout.xml`.
 */
public final class ViewDailyAnalysisTableBodyLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * After bind this is the same object as rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout layout_2;

  private ViewDailyAnalysisTableBodyLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout_2) {
    this.rootView = rootView;
    this.layout_2 = layout_2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDailyAnalysisTableBodyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDailyAnalysisTableBodyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only. addView attaches afterwards and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_daily_analysis_table_body_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDailyAnalysisTableBodyLayoutBinding bind(@NonNull View rootView) {
    // An explicit check, so a null root fails with the message "rootView" instead of failing
    // later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same view is cast once for each argument, so both fields refer to one LinearLayout.
    return new ViewDailyAnalysisTableBodyLayoutBinding((LinearLayout) rootView, (LinearLayout) rootView);
  }
}
