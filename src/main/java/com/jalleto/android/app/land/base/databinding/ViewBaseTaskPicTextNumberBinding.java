/*
 * Exposes the single text view of the view_base_task_pic_text_number layout, under a
 * RelativeLayout root. Both inflate paths end in bind, which finds tvShow or throws, so a finished
 * binding always has it.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;

public final class ViewBaseTaskPicTextNumberBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvShow;

  private ViewBaseTaskPicTextNumberBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseTaskPicTextNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root has no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseTaskPicTextNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching happens below so bind always gets
    // the inflated root.
    View root = inflater.inflate(R.layout.view_base_task_pic_text_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseTaskPicTextNumberBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      return new ViewBaseTaskPicTextNumberBinding((RelativeLayout) rootView, tvShow);
    }
    // Reached only when tvShow is missing, since it is the only child checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
