/*
 * Binds the fragment_base_map_feature_detail_item layout, a RelativeLayout root with one required
 * FieldView child. Both inflate overloads build the tree and hand it to bind. bind returns the
 * binding when the FieldView is present and otherwise throws a NullPointerException naming its ID.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.view.FieldView;

public final class FragmentBaseMapFeatureDetailItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FieldView fieldView;

  private FragmentBaseMapFeatureDetailItemBinding(@NonNull RelativeLayout rootView,
      @NonNull FieldView fieldView) {
    this.rootView = rootView;
    this.fieldView = fieldView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseMapFeatureDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapFeatureDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the root is attached by addView when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_base_map_feature_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapFeatureDetailItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fieldView;
      // With a single lookup, any failure reports fieldView; a view with this ID but of another
      // class throws ClassCastException instead.
      FieldView fieldView = ViewBindings.findChildViewById(rootView, id);
      if (fieldView == null) {
        break missingId;
      }

      return new FragmentBaseMapFeatureDetailItemBinding((RelativeLayout) rootView, fieldView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
