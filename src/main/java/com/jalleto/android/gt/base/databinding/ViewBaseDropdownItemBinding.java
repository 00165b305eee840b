/*
 * Binds the view_base_dropdown_item layout, a RelativeLayout root with five required child views.
 * inflate creates the tree and calls bind, which resolves the children in a fixed order and either
 * returns a binding holding all five or throws, so no binding exists with a missing field.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseDropdownItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final LinearLayout layoutShow;

  @NonNull
  public final TextView tvShow;

  /**
   * viewLineBottom and viewLineRight are typed as plain View, so only View methods are available
   * on them without a cast.
   */
  @NonNull
  public final View viewLineBottom;

  @NonNull
  public final View viewLineRight;

  private ViewBaseDropdownItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgShow,
      @NonNull LinearLayout layoutShow, @NonNull TextView tvShow, @NonNull View viewLineBottom,
      @NonNull View viewLineRight) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.layoutShow = layoutShow;
    this.tvShow = tvShow;
    this.viewLineBottom = viewLineBottom;
    this.viewLineRight = viewLineRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_base_dropdown_item, parent, false);
    // Attaching after inflation keeps root as the inflated layout itself; parent must be non-null
    // when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseDropdownItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so after a break it names the first missing view in the
    // order imgShow, layoutShow, tvShow, viewLineBottom, viewLineRight; with tvShow absent, for
    // example, the message reports R.id.tvShow.
    missingId: {
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id = R.id.imgShow);
      if (imgShow == null) {
        break missingId;
      }

      LinearLayout layoutShow = ViewBindings.findChildViewById(rootView, id = R.id.layoutShow);
      if (layoutShow == null) {
        break missingId;
      }

      TextView tvShow = ViewBindings.findChildViewById(rootView, id = R.id.tvShow);
      if (tvShow == null) {
        break missingId;
      }

      View viewLineBottom = ViewBindings.findChildViewById(rootView, id = R.id.viewLineBottom);
      if (viewLineBottom == null) {
        break missingId;
      }

      View viewLineRight = ViewBindings.findChildViewById(rootView, id = R.id.viewLineRight);
      if (viewLineRight == null) {
        break missingId;
      }

      return new ViewBaseDropdownItemBinding((RelativeLayout) rootView, imgShow, layoutShow, tvShow,
          viewLineBottom, viewLineRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
