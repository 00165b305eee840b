/*
 * Gives typed access to tvShow and viewLine in the view_base_field_option_line_item_2 layout, with
 * the LinearLayout root returned by getRoot. Inflation always ends in bind. bind checks tvShow
 * first and viewLine second before building the instance through the private constructor.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseFieldOptionLineItem2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvShow;

  @NonNull
  public final View viewLine;

  private ViewBaseFieldOptionLineItem2Binding(@NonNull LinearLayout rootView,
      @NonNull TextView tvShow, @NonNull View viewLine) {
    this.rootView = rootView;
    this.tvShow = tvShow;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseFieldOptionLineItem2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach the root itself, and the root starts
    // with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseFieldOptionLineItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_base_field_option_line_item_2, parent, false);
    // parent must be non-null here; the inflate call above leaves attaching to this step.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseFieldOptionLineItem2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      TextView tvShow = ViewBindings.findChildViewById(rootView, R.id.tvShow);
      if (tvShow == null) {
        id = R.id.tvShow;
        break missingId;
      }
      View viewLine = ViewBindings.findChildViewById(rootView, R.id.viewLine);
      if (viewLine == null) {
        id = R.id.viewLine;
        break missingId;
      }
      // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new ViewBaseFieldOptionLineItem2Binding((LinearLayout) rootView, tvShow, viewLine);
    }
    // Example: with tvShow present and viewLine absent, id is R.id.viewLine, and its resource name
    // ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
