/*
 * Wraps a layout whose root is a RelativeLayout and exposes seven views: a ButtonView, two
 * ImageViews, a LinearLayout, two TextViews and layoutShow, which is the root itself. bind looks
 * up six of them by ID in order and throws naming the first missing one. The holder keeps the root
 * twice, in rootView and layoutShow, both referring to the same object.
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
import com.jalleto.android.gt.base.view.ButtonView;

public final class FragmentBaseMapQueryListItem2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ButtonView btnOpe;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final LinearLayout layoutRight;

  @NonNull
  public final RelativeLayout layoutShow;

  @NonNull
  public final TextView tvShow1;

  @NonNull
  public final TextView tvShow2;

  /**
   * rootView and layoutShow receive the same object from bind, so changes made through either
   * field affect one view.
   */
  private FragmentBaseMapQueryListItem2Binding(@NonNull RelativeLayout rootView,
      @NonNull ButtonView btnOpe, @NonNull ImageView imgSelect, @NonNull ImageView imgShow,
      @NonNull LinearLayout layoutRight, @NonNull RelativeLayout layoutShow,
      @NonNull TextView tvShow1, @NonNull TextView tvShow2) {
    this.rootView = rootView;
    this.btnOpe = btnOpe;
    this.imgSelect = imgSelect;
    this.imgShow = imgShow;
    this.layoutRight = layoutRight;
    this.layoutShow = layoutShow;
    this.tvShow1 = tvShow1;
    this.tvShow2 = tvShow2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseMapQueryListItem2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapQueryListItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params here; attaching is left to addView below, which throws
    // NullPointerException if asked to attach to a null parent.
    View root = inflater.inflate(R.layout.fragment_base_map_query_list_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapQueryListItem2Binding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnOpe;
      ButtonView btnOpe = ViewBindings.findChildViewById(rootView, id);
      if (btnOpe == null) {
        break missingId;
      }

      id = R.id.imgSelect;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.layoutRight;
      LinearLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutRight == null) {
        break missingId;
      }

      // layoutShow is taken to be the root itself, so it is cast instead of looked up and can
      // never trigger the missing-view path; a root of another type throws ClassCastException
      // here.
      RelativeLayout layoutShow = (RelativeLayout) rootView;

      id = R.id.tvShow1;
      TextView tvShow1 = ViewBindings.findChildViewById(rootView, id);
      if (tvShow1 == null) {
        break missingId;
      }

      id = R.id.tvShow2;
      TextView tvShow2 = ViewBindings.findChildViewById(rootView, id);
      if (tvShow2 == null) {
        break missingId;
      }

      return new FragmentBaseMapQueryListItem2Binding((RelativeLayout) rootView, btnOpe, imgSelect,
          imgShow, layoutRight, layoutShow, tvShow1, tvShow2);
    }
    // With btnOpe present but imgSelect absent, id is R.id.imgSelect and the message names that
    // entry in full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
