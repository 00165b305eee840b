/*
 * Binds the common folders page of the file picker, exposing the tab row and the file list;
 * inflate creates the layout and passes its root to bind, which finds both children or throws.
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

/**
 * Common folders page of the file picker: the type tabs above the file list.
 */
public final class FragmentBasePageFileSelectCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutTab;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentBasePageFileSelectCommonBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutTab, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.layoutTab = layoutTab;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasePageFileSelectCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasePageFileSelectCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes layout params during inflation; the view is attached
    // afterwards with addView when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_base_page_file_select_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasePageFileSelectCommonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // layoutTab is looked up before recyclerView, so when both are absent the error names
      // layoutTab.
      id = R.id.layoutTab;
      LinearLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root view must itself be a LinearLayout, otherwise the cast throws ClassCastException.
      return new FragmentBasePageFileSelectCommonBinding((LinearLayout) rootView, layoutTab, recyclerView);
    }
    // id still holds the child that was not found, and its resource name goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
