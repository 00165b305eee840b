/*
 * Binds a RelativeLayout-rooted layout that contains a LinearLayout and a TextView, letting
 * callers work with both without lookups. inflate creates the tree, attaches it to the parent only
 * on request and passes the root to bind. bind returns a binding or throws an exception naming the
 * first ID not found.
 */
package com.jalleto.android.lib.widget.databinding;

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

import com.jalleto.android.lib.widget.R;

public final class ViewWidgetViewOptionSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutValue;

  @NonNull
  public final TextView tvAlias;

  private ViewWidgetViewOptionSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutValue, @NonNull TextView tvAlias) {
    this.rootView = rootView;
    this.layoutValue = layoutValue;
    this.tvAlias = tvAlias;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWidgetViewOptionSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWidgetViewOptionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflate call, so the root is added at most once, by the
    // explicit addView when attachToParent is true.
    View root = inflater.inflate(R.layout.view_widget_view_option_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWidgetViewOptionSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // layoutValue is checked before tvAlias, so if both are absent the message names
      // layoutValue.
      id = R.id.layoutValue;
      LinearLayout layoutValue = ViewBindings.findChildViewById(rootView, id);
      if (layoutValue == null) {
        break missingId;
      }

      id = R.id.tvAlias;
      TextView tvAlias = ViewBindings.findChildViewById(rootView, id);
      if (tvAlias == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so the layout's top element must itself be a
      // RelativeLayout.
      return new ViewWidgetViewOptionSelectBinding((RelativeLayout) rootView, layoutValue, tvAlias);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
