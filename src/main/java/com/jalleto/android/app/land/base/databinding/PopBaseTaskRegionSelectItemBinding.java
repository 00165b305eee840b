/*
 * Wraps the pop_base_task_region_select_item layout, a LinearLayout root with one TextView,
 * tvShow; inflate produces the tree and bind confirms tvShow exists before building the object.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;

public final class PopBaseTaskRegionSelectItemBinding implements ViewBinding {
  /**
   * Typed as LinearLayout by the cast in bind, which fails if the item layout's top element is of
   * another class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvShow;

  private PopBaseTaskRegionSelectItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopBaseTaskRegionSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopBaseTaskRegionSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is a separate addView step, so the
    // view handed to bind is the item itself.
    View root = inflater.inflate(R.layout.pop_base_task_region_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopBaseTaskRegionSelectItemBinding bind(@NonNull View rootView) {
    // Any missing child breaks out to the shared error below.
    int id;
    // With a single lookup, id is always R.id.tvShow when the break is taken.
    missingId: {
      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      return new PopBaseTaskRegionSelectItemBinding((LinearLayout) rootView, tvShow);
    }
    // Reports the missing view by its resource name; no binding is returned in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
