/*
 * Exposes the tvShow and viewLine children of the view_base_field_option_line_item layout as final
 * fields beside the LinearLayout root. Both inflate paths pass the new root to bind. bind looks up
 * the two ids in order and either returns a complete instance or throws.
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

public final class ViewBaseFieldOptionLineItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvShow;

  @NonNull
  public final View viewLine;

  private ViewBaseFieldOptionLineItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvShow, @NonNull View viewLine) {
    // Fields are assigned only here, from values bind has already checked for null.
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
  public static ViewBaseFieldOptionLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseFieldOptionLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false keeps the return value as the inflated root. Attaching, if asked for, happens on
    // the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_base_field_option_line_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseFieldOptionLineItemBinding bind(@NonNull View rootView) {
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
      return new ViewBaseFieldOptionLineItemBinding((LinearLayout) rootView, tvShow, viewLine);
    }
    // Resolves the int id of the first missing view to its resource name. If tvShow is missing,
    // the message names tvShow and viewLine is not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
