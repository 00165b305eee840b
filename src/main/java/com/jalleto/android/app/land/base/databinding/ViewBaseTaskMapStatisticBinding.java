/*
 * Binds the view_base_task_map_statistic layout: a RelativeLayout root wrapping a background
 * LinearLayout and two text views. inflate delegates to bind, which finds layoutBackground,
 * tvCount and tvName in that order and throws on the first one missing. layoutParent is the root
 * itself rather than a child, so it always equals getRoot.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;

public final class ViewBaseTaskMapStatisticBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutBackground;

  @NonNull
  public final RelativeLayout layoutParent;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvName;

  private ViewBaseTaskMapStatisticBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutBackground, @NonNull RelativeLayout layoutParent,
      @NonNull TextView tvCount, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.layoutBackground = layoutBackground;
    this.layoutParent = layoutParent;
    this.tvCount = tvCount;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseTaskMapStatisticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseTaskMapStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation so bind is given the layout's root, not the parent; the
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_base_task_map_statistic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseTaskMapStatisticBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each lookup, so the exception below names whichever child was
      // missing. If tvCount is absent it reports tvCount, even when tvName is absent too.
      id = R.id.layoutBackground;
      LinearLayout layoutBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackground == null) {
        break missingId;
      }

      // This view is cast rather than looked up because it is the root, and a root of another type
      // throws ClassCastException here.
      RelativeLayout layoutParent = (RelativeLayout) rootView;

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ViewBaseTaskMapStatisticBinding((RelativeLayout) rootView, layoutBackground,
          layoutParent, tvCount, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
