/*
 * Wraps a RelativeLayout-rooted layout holding one TextView, so callers reach that view as a typed
 * field instead of looking it up. Both inflate overloads funnel into bind, which either returns a
 * binding holding the root and the view or throws an exception naming the missing ID.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

public final class ViewWidgetViewCommitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvAlias;

  private ViewWidgetViewCommitBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvAlias) {
    this.rootView = rootView;
    this.tvAlias = tvAlias;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWidgetViewCommitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWidgetViewCommitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses the parent to build the root's layout params.
    // Attaching is done separately below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_widget_view_commit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWidgetViewCommitBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvAlias;
      TextView tvAlias = ViewBindings.findChildViewById(rootView, id);
      if (tvAlias == null) {
        break missingId;
      }

      // The cast assumes the inflated layout's root is a RelativeLayout; any other root type fails
      // here with ClassCastException.
      return new ViewWidgetViewCommitBinding((RelativeLayout) rootView, tvAlias);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
