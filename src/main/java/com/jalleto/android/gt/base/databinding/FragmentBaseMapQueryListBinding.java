/*
 * Wraps a layout whose LinearLayout root holds a ButtonView, a nested LinearLayout, a RecyclerView
 * and a TextView, and exposes them as non-null fields. The RecyclerView field is the very view
 * found in the tree, so an adapter or layout manager set through it acts on the displayed list.
 * bind finds the four views in the order buttonConfirm, layoutTitle, recyclerView, tvCount and
 * throws at the first one missing.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.view.ButtonView;

public final class FragmentBaseMapQueryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView buttonConfirm;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCount;

  /**
   * Private: instances come only from bind, after each argument has been found.
   */
  private FragmentBaseMapQueryListBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView buttonConfirm, @NonNull LinearLayout layoutTitle,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.layoutTitle = layoutTitle;
    this.recyclerView = recyclerView;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseMapQueryListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapQueryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; parent only informs the root's layout params, and
    // addView below attaches it when asked, needing a non-null parent.
    View root = inflater.inflate(R.layout.fragment_base_map_query_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapQueryListBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.buttonConfirm;
      ButtonView buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      return new FragmentBaseMapQueryListBinding((LinearLayout) rootView, buttonConfirm, layoutTitle,
          recyclerView, tvCount);
    }
    // id holds the ID whose lookup failed; when several views are absent, the earliest in lookup
    // order is the one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
