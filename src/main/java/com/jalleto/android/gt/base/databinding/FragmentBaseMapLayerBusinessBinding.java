/*
 * Wraps a layout whose LinearLayout root holds a nested LinearLayout and a ListView, exposing both
 * as non-null fields. Callers either inflate it or bind an existing tree; either way bind finds
 * layoutTitle, then listView, and throws a NullPointerException naming whichever it meets missing
 * first.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class FragmentBaseMapLayerBusinessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final ListView listView;

  private FragmentBaseMapLayerBusinessBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutTitle, @NonNull ListView listView) {
    this.rootView = rootView;
    this.layoutTitle = layoutTitle;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, the view under which layoutTitle and listView were found.
    return rootView;
  }

  @NonNull
  public static FragmentBaseMapLayerBusinessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapLayerBusinessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only lets the inflater build layout params for the root; the actual
    // attach happens through addView.
    View root = inflater.inflate(R.layout.fragment_base_map_layer_business, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapLayerBusinessBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root itself is not looked up but cast, so a root of another type throws
      // ClassCastException here, after both children were found.
      return new FragmentBaseMapLayerBusinessBinding((LinearLayout) rootView, layoutTitle, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
