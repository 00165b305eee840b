/*
 * Binds the view_base_task_list_select_item layout, a LinearLayout root with two image views and
 * one text view, to typed fields. The inflate overloads inflate that layout, optionally attach it,
 * and hand the root to bind. bind resolves the three children in a fixed order and throws at the
 * first one it cannot find, and the binding does not change once built.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;

public final class ViewBaseTaskListSelectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgRight;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvShow;

  private ViewBaseTaskListSelectItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgRight, @NonNull ImageView imgShow, @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.imgRight = imgRight;
    this.imgShow = imgShow;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseTaskListSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseTaskListSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays manual so that bind always receives the inflated root, never the parent;
    // parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_base_task_list_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseTaskListSelectItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run imgRight, imgShow, tvShow. If both image views are absent, only imgRight's
      // name appears in the message.
      id = R.id.imgRight;
      ImageView imgRight = ViewBindings.findChildViewById(rootView, id);
      if (imgRight == null) {
        break missingId;
      }

      id = R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ViewBaseTaskListSelectItemBinding((LinearLayout) rootView, imgRight, imgShow,
          tvShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
