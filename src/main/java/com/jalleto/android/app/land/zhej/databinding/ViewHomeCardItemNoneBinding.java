/*
 * Wraps the view_home_card_item_none layout and exposes only its LinearLayout root. inflate builds
 * the tree and bind wraps the root without searching for any child.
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

public final class ViewHomeCardItemNoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewHomeCardItemNoneBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeCardItemNoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeCardItemNoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params; false returns the layout root, which is attached to parent
    // only on request.
    View root = inflater.inflate(R.layout.view_home_card_item_none, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeCardItemNoneBinding bind(@NonNull View rootView) {
    // Needed because casting null succeeds, so a null root would otherwise be stored without any
    // error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewHomeCardItemNoneBinding((LinearLayout) rootView);
  }
}
