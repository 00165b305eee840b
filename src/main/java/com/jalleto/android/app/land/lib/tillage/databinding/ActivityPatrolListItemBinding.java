/*
 * Binds the activity_patrol_list_item layout to eleven children: two ImageViews, three
 * LinearLayouts and six TextViews tvShow1 to tvShow6. inflate creates the tree without attaching
 * it, adds it to parent when requested, and passes the root to bind. bind resolves every id in
 * field order. It builds a binding of final fields only when all are present, and otherwise throws
 * naming the first one missing.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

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

import com.jalleto.android.app.land.lib.tillage.R;

public final class ActivityPatrolListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgPosition;

  /**
   * imgSelect is the one field this binding has beyond those of
   * ActivityPatrolListForVerifyItemBinding; the other ten fields match in name and type.
   */
  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final LinearLayout layoutParent;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final LinearLayout ll2;

  @NonNull
  public final TextView tvShow1;

  @NonNull
  public final TextView tvShow2;

  @NonNull
  public final TextView tvShow3;

  @NonNull
  public final TextView tvShow4;

  @NonNull
  public final TextView tvShow5;

  @NonNull
  public final TextView tvShow6;

  private ActivityPatrolListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgPosition, @NonNull ImageView imgSelect,
      @NonNull LinearLayout layoutParent, @NonNull LinearLayout ll1, @NonNull LinearLayout ll2,
      @NonNull TextView tvShow1, @NonNull TextView tvShow2, @NonNull TextView tvShow3,
      @NonNull TextView tvShow4, @NonNull TextView tvShow5, @NonNull TextView tvShow6) {
    this.rootView = rootView;
    this.imgPosition = imgPosition;
    this.imgSelect = imgSelect;
    this.layoutParent = layoutParent;
    this.ll1 = ll1;
    this.ll2 = ll2;
    this.tvShow1 = tvShow1;
    this.tvShow2 = tvShow2;
    this.tvShow3 = tvShow3;
    this.tvShow4 = tvShow4;
    this.tvShow5 = tvShow5;
    this.tvShow6 = tvShow6;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatrolListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatrolListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater's return value the item root; with true it would return parent and
    // bind would cast the wrong view.
    View root = inflater.inflate(R.layout.activity_patrol_list_item, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; reaching this line with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatrolListItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Eleven lookups run in order, each breaking to the throw on null; for example, if imgPosition
    // exists but imgSelect does not, id is R.id.imgSelect when the break runs and the message
    // names it.
    missingId: {
      id = R.id.imgPosition;
      ImageView imgPosition = ViewBindings.findChildViewById(rootView, id);
      if (imgPosition == null) {
        break missingId;
      }

      id = R.id.imgSelect;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.layoutParent;
      LinearLayout layoutParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutParent == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.ll2;
      LinearLayout ll2 = ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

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

      id = R.id.tvShow3;
      TextView tvShow3 = ViewBindings.findChildViewById(rootView, id);
      if (tvShow3 == null) {
        break missingId;
      }

      id = R.id.tvShow4;
      TextView tvShow4 = ViewBindings.findChildViewById(rootView, id);
      if (tvShow4 == null) {
        break missingId;
      }

      id = R.id.tvShow5;
      TextView tvShow5 = ViewBindings.findChildViewById(rootView, id);
      if (tvShow5 == null) {
        break missingId;
      }

      // Final lookup; once it passes, every field can be filled.
      id = R.id.tvShow6;
      TextView tvShow6 = ViewBindings.findChildViewById(rootView, id);
      if (tvShow6 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the item layout's top-level view must be one or a
      // ClassCastException follows.
      return new ActivityPatrolListItemBinding((LinearLayout) rootView, imgPosition, imgSelect,
          layoutParent, ll1, ll2, tvShow1, tvShow2, tvShow3, tvShow4, tvShow5, tvShow6);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the looked-up id's full resource name, such as one ending in
    // id/tvShow3.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
