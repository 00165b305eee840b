/*
 * Wraps the popup_base_report_item layout, a LinearLayout root with an ImageView imgShow and a
 * TextView tvShow. The inflate overloads delegate to bind, which finds imgShow and then tvShow and
 * constructs the object only when both exist.
 */
package com.jalleto.android.app.land.base.databinding;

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

import com.jalleto.android.app.land.base.R;

public final class PopupBaseReportItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvShow;

  private PopupBaseReportItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgShow,
      @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupBaseReportItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupBaseReportItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached even when attaching is requested, so the view passed to bind
    // is this item's root and not the parent.
    View root = inflater.inflate(R.layout.popup_base_report_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupBaseReportItemBinding bind(@NonNull View rootView) {
    // Any missing child breaks out to the shared error below.
    int id;
    // imgShow is checked first, so if both children are absent the error names imgShow.
    missingId: {
      id = R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      // Both children were found; the root cast requires a LinearLayout at the top of the layout.
      return new PopupBaseReportItemBinding((LinearLayout) rootView, imgShow, tvShow);
    }
    // Shared error path for either missing child; id still holds the id whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
