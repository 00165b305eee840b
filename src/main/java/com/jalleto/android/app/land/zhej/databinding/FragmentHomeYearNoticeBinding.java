/*
 * Wraps the fragment_home_year_notice layout, which exposes only its LinearLayout root. The
 * inflate overloads create the view tree and pass it to bind, and bind only checks the root and
 * casts it.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalleto.android.app.land.zhej.R;

/**
 * @description 年度公布界面
 */

public final class FragmentHomeYearNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentHomeYearNoticeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeYearNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeYearNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_year_notice, parent, false);
    // The inflater was passed false, so attaching happens here, and this throws if parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeYearNoticeBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit check is the only thing that rejects a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a LinearLayout.
    return new FragmentHomeYearNoticeBinding((LinearLayout) rootView);
  }
}
