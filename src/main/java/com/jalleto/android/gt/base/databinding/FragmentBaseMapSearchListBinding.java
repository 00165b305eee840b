/*
 * Wraps a layout whose LinearLayout root holds a ButtonView, a nested LinearLayout, a
 * RecyclerView, a SmartRefreshLayout and a TextView, exposing each as a non-null field. It matches
 * FragmentBaseMapQueryListBinding except for the refresh layout, which bind looks up between
 * recyclerView and tvCount. Any inflate call ends in bind, which throws a NullPointerException
 * naming the first view it cannot find.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentBaseMapSearchListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView buttonConfirm;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvCount;

  /**
   * Private, so each instance comes from bind with all five views already found.
   */
  private FragmentBaseMapSearchListBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView buttonConfirm, @NonNull LinearLayout layoutTitle,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.layoutTitle = layoutTitle;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseMapSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the root with no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only lets it build layout params, and the addView below
    // attaches, throwing NullPointerException if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_base_map_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapSearchListBinding bind(@NonNull View rootView) {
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

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a LinearLayout throws ClassCastException only
      // after all five lookups succeed.
      return new FragmentBaseMapSearchListBinding((LinearLayout) rootView, buttonConfirm,
          layoutTitle, recyclerView, refreshLayout, tvCount);
    }
    // If both refreshLayout and tvCount are absent, id is R.id.refreshLayout, the earlier lookup,
    // and that is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
