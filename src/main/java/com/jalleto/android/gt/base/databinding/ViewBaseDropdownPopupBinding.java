/*
 * Binds the view_base_dropdown_popup layout, a LinearLayout root with one RecyclerView; inflate
 * and bind return a binding whose recyclerView field gives callers that view directly, without a
 * further lookup.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseDropdownPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private ViewBaseDropdownPopupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseDropdownPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with a null parent, so the root's layout params from the file are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseDropdownPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_base_dropdown_popup, parent, false);
    // The view is inflated unattached first and added here only on request, which keeps root
    // pointing at the inflated layout rather than the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseDropdownPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id = R.id.recyclerView);
      if (recyclerView == null) {
        break missingId;
      }

      return new ViewBaseDropdownPopupBinding((LinearLayout) rootView, recyclerView);
    }
    // Only a missing recyclerView leads here; the exception takes the place of a null return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
