/*
 * Gives typed access to view_home_3_bottom_item, a LinearLayout root with a required ImageView
 * imgShow and TextView tvShow. inflate produces the tree and calls bind, which looks up the two
 * children in that order. It builds the binding only if both are present; the first absent one
 * ends the search with a NullPointerException naming its id.
 */
package com.jalleto.android.app.land.zhej.databinding;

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

import com.jalleto.android.app.land.zhej.R;

public final class ViewHome3BottomItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvShow;

  private ViewHome3BottomItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgShow,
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
  public static ViewHome3BottomItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHome3BottomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params, and false keeps the returned view as the layout root for
    // bind. Attachment happens only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_home_3_bottom_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHome3BottomItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // imgShow's id comes from another package's R class, while tvShow's comes from the app's R.
      // Because id tracks the current lookup, the error names whichever view was missing; for
      // example, R.id.tvShow if only the text view is absent.
      id = com.jalleto.android.lib.esri.R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewHome3BottomItemBinding((LinearLayout) rootView, imgShow, tvShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
