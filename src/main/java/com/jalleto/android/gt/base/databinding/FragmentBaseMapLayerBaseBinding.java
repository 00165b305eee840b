/*
 * Binds the fragment_base_map_layer_base layout, whose root is a ScrollView containing a required
 * LinearLayout. Both inflate overloads create the tree and call bind. bind returns the binding
 * once layoutShow is found and throws a NullPointerException naming its ID if not.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class FragmentBaseMapLayerBaseBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout layoutShow;

  private FragmentBaseMapLayerBaseBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout layoutShow) {
    this.rootView = rootView;
    this.layoutShow = layoutShow;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseMapLayerBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapLayerBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; addView attaches the root when attachToParent is
    // true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_base_map_layer_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapLayerBaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutShow;
      LinearLayout layoutShow = ViewBindings.findChildViewById(rootView, id);
      if (layoutShow == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other root type throws ClassCastException at this cast.
      return new FragmentBaseMapLayerBaseBinding((ScrollView) rootView, layoutShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
