/*
 * Wraps the activity_videoplayer_online layout, whose root is a RelativeLayout, and exposes only
 * that root because no child views are bound. inflate builds the layout and passes the result to
 * bind, which only checks it for null and casts it.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalleto.android.app.land.base.R;

public final class ActivityVideoplayerOnlineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityVideoplayerOnlineBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoplayerOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoplayerOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply LayoutParams, and addView
    // then attaches the root only when asked.
    View root = inflater.inflate(R.layout.activity_videoplayer_online, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoplayerOnlineBinding bind(@NonNull View rootView) {
    // Guards against a null root despite the annotation, throwing a NullPointerException named
    // rootView instead of building a binding with no root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the given view is not a RelativeLayout.
    return new ActivityVideoplayerOnlineBinding((RelativeLayout) rootView);
  }
}
