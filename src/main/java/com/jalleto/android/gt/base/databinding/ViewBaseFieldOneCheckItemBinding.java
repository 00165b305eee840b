/*
 * Wraps the view_base_field_one_check_item layout in an object whose public final fields point at
 * imgShow, layoutValue, tvShow and viewShow. Callers either inflate a new tree through an inflate
 * overload or wrap an existing one with bind. Both paths end in bind, which fails with
 * NullPointerException naming the first child it cannot find.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseFieldOneCheckItemBinding implements ViewBinding {
  /**
   * Set once in the private constructor from the view given to bind, and handed out by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final LinearLayout layoutValue;

  @NonNull
  public final TextView tvShow;

  @NonNull
  public final View viewShow;

  private ViewBaseFieldOneCheckItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgShow, @NonNull LinearLayout layoutValue, @NonNull TextView tvShow,
      @NonNull View viewShow) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.layoutValue = layoutValue;
    this.tvShow = tvShow;
    this.viewShow = viewShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseFieldOneCheckItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the returned root carries no parent layout parameters and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseFieldOneCheckItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning parent instead of the inflated root, which
    // bind needs.
    View root = inflater.inflate(R.layout.view_base_field_one_check_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseFieldOneCheckItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      ImageView imgShow = ViewBindings.findChildViewById(rootView, R.id.imgShow);
      if (imgShow == null) {
        id = R.id.imgShow;
        break missingId;
      }
      LinearLayout layoutValue = ViewBindings.findChildViewById(rootView, R.id.layoutValue);
      if (layoutValue == null) {
        id = R.id.layoutValue;
        break missingId;
      }
      TextView tvShow = ViewBindings.findChildViewById(rootView, R.id.tvShow);
      if (tvShow == null) {
        id = R.id.tvShow;
        break missingId;
      }
      View viewShow = ViewBindings.findChildViewById(rootView, R.id.viewShow);
      if (viewShow == null) {
        id = R.id.viewShow;
        break missingId;
      }
      // Reached only after all four lookups succeed; the cast to LinearLayout assumes that is the
      // layout's root type.
      return new ViewBaseFieldOneCheckItemBinding((LinearLayout) rootView, imgShow, layoutValue,
          tvShow, viewShow);
    }
    // getResourceName turns the numeric id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
