/*
 * Gives typed access to the single text view of the view_base_task_list_tab_item layout, whose
 * root is a LinearLayout. Inflating goes through bind, which finds the text view or throws, so
 * tvShow is set once and never null.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;

public final class ViewBaseTaskListTabItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvShow;

  private ViewBaseTaskListTabItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseTaskListTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root carries no parent-derived layout params until
    // something adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseTaskListTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_base_task_list_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseTaskListTabItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one required child, any failure here reports tvShow's resource name.
      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      return new ViewBaseTaskListTabItemBinding((LinearLayout) rootView, tvShow);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
