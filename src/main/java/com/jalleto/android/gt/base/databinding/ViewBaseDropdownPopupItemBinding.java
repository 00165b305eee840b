/*
 * Binds the view_base_dropdown_popup_item layout, a LinearLayout root with one TextView in tvShow;
 * inflate creates and optionally attaches the tree, and bind resolves the text view once or
 * throws.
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

public final class ViewBaseDropdownPopupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the same R.id.tvShow as the dropdown item layout, so a lookup finds the right view only
   * when scoped to this root, as bind does.
   */
  @NonNull
  public final TextView tvShow;

  private ViewBaseDropdownPopupItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseDropdownPopupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseDropdownPopupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; attachToParent is honoured on the next lines, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.view_base_dropdown_popup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseDropdownPopupItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      TextView tvShow = ViewBindings.findChildViewById(rootView, id = R.id.tvShow);
      if (tvShow == null) {
        break missingId;
      }

      return new ViewBaseDropdownPopupItemBinding((LinearLayout) rootView, tvShow);
    }
    // id still holds R.id.tvShow, the only view checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
