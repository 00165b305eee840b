/*
 * Binds the pop_patrol_tif_task_search_key_item layout, a LinearLayout root holding one TextView
 * tv, to public final fields. Unlike the larger bindings, bind needs no labeled block: it has only
 * one lookup that can fail, for tv, and it throws a NullPointerException naming tv when that view
 * is absent.
 */
package com.jalleto.android.app.land.lib.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.image.R;

public final class PopPatrolTifTaskSearchKeyItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind casts the root instead of searching for
   * it.
   */
  @NonNull
  public final LinearLayout layoutParent;

  @NonNull
  public final TextView tv;

  private PopPatrolTifTaskSearchKeyItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutParent, @NonNull TextView tv) {
    this.rootView = rootView;
    this.layoutParent = layoutParent;
    this.tv = tv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPatrolTifTaskSearchKeyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopPatrolTifTaskSearchKeyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_patrol_tif_task_search_key_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPatrolTifTaskSearchKeyItemBinding bind(@NonNull View rootView) {
    // The root is not looked up: findChildViewById searches only below the root, so layoutParent
    // comes from this cast, which throws ClassCastException if the root is not a LinearLayout.
    LinearLayout layoutParent = (LinearLayout) rootView;

    int id = R.id.tv;
    TextView tv = ViewBindings.findChildViewById(rootView, id);
    if (tv == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new PopPatrolTifTaskSearchKeyItemBinding((LinearLayout) rootView, layoutParent, tv);
  }
}
