/*
 * Wraps the view_home_new_children layout: a LinearLayout root with an ImageView and three
 * TextViews, exposed as final fields. Both inflate overloads feed the inflated root into bind.
 * bind checks imgShow, tvBadge, tvChildrenClick and tvChildrenName in that order, and constructs
 * the binding only after all four are found. A failed lookup throws a NullPointerException naming
 * that child's ID.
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

public final class ViewHomeNewChildrenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvChildrenClick;

  @NonNull
  public final TextView tvChildrenName;

  private ViewHomeNewChildrenBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgShow,
      @NonNull TextView tvBadge, @NonNull TextView tvChildrenClick,
      @NonNull TextView tvChildrenName) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.tvBadge = tvBadge;
    this.tvChildrenClick = tvChildrenClick;
    this.tvChildrenName = tvChildrenName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeNewChildrenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeNewChildrenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params only. Attaching happens below, and it requires parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_home_new_children, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeNewChildrenBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource ID for the error message.
    int id;
    // Example: if tvBadge and tvChildrenName are both absent, the break fires at tvBadge first, so
    // the message names tvBadge and never mentions tvChildrenName.
    missingId: {
      // imgShow resolves through com.jalleto.android.lib.esri.R, so the layout must carry that
      // library's ID.
      id = com.jalleto.android.lib.esri.R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvChildrenClick;
      // Each TextView lookup is cast at assignment, so a view of a non-TextView class under this
      // ID throws ClassCastException instead of reaching the null check.
      TextView tvChildrenClick = ViewBindings.findChildViewById(rootView, id);
      if (tvChildrenClick == null) {
        break missingId;
      }

      id = R.id.tvChildrenName;
      TextView tvChildrenName = ViewBindings.findChildViewById(rootView, id);
      if (tvChildrenName == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. The three TextViews are adjacent
      // and share a type, so swapping two of them would still compile.
      return new ViewHomeNewChildrenBinding((LinearLayout) rootView, imgShow, tvBadge,
          tvChildrenClick, tvChildrenName);
    }
    // id names the lookup that broke out of the block, which makes the message point at the exact
    // child absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
