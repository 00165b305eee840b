/*
 * Binds the activity_media_record_pre layout, which exposes no child views, only its LinearLayout
 * root; inflate builds the tree and bind checks and casts that root.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalleto.android.app.land.lib.tillage.R;

import java.util.Objects;

public final class ActivityMediaRecordPreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityMediaRecordPreBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaRecordPreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaRecordPreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root rather than parent; the addView below does any
    // attaching.
    View root = inflater.inflate(R.layout.activity_media_record_pre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaRecordPreBinding bind(@NonNull View rootView) {
    // The only check here: a null root throws NullPointerException with the message rootView,
    // since there are no children to look up.
    Objects.requireNonNull(rootView, "rootView");

    return new ActivityMediaRecordPreBinding((LinearLayout) rootView);
  }
}
