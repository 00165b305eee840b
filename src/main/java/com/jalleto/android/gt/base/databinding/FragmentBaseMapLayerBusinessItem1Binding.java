/*
 * Wraps a layout whose root is a RelativeLayout and exposes one TextView found beneath it. With
 * only one view to check, bind tests it directly instead of tracking an ID through a labeled
 * block.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class FragmentBaseMapLayerBusinessItem1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvShow;

  private FragmentBaseMapLayerBusinessItem1Binding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseMapLayerBusinessItem1Binding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root keeps no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapLayerBusinessItem1Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; when attachToParent is true the root is added below, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_base_map_layer_business_item1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapLayerBusinessItem1Binding bind(@NonNull View rootView) {
    TextView tvShow = ViewBindings.findChildViewById(rootView, R.id.tvShow);
    if (tvShow == null) {
      // The message carries the full resource name, in the package:type/entry form that
      // getResourceName returns.
      String missingId =
          rootView.getResources().getResourceName(R.id.tvShow);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Casting fails with ClassCastException if the root is not a RelativeLayout.
    return new FragmentBaseMapLayerBusinessItem1Binding((RelativeLayout) rootView, tvShow);
  }
}
