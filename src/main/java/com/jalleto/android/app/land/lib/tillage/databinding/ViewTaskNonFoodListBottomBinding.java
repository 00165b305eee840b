/*
 * Binds the view_task_non_food_list_bottom layout, a LinearLayout root holding three required
 * TextViews, to final fields. inflate creates the tree and passes it to bind. bind throws a
 * NullPointerException naming the first of tvAccept, tvCancel and tvCancelWork that is absent.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;

public final class ViewTaskNonFoodListBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAccept;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCancelWork;

  private ViewTaskNonFoodListBottomBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAccept, @NonNull TextView tvCancel, @NonNull TextView tvCancelWork) {
    this.rootView = rootView;
    this.tvAccept = tvAccept;
    this.tvCancel = tvCancel;
    this.tvCancelWork = tvCancelWork;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTaskNonFoodListBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTaskNonFoodListBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's LayoutParams; attaching happens through addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_task_non_food_list_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTaskNonFoodListBottomBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in declaration order, so with only tvCancelWork missing, the first two pass and
    // the thrown message names tvCancelWork.
    missingId: {
      id = R.id.tvAccept;
      TextView tvAccept = ViewBindings.findChildViewById(rootView, id);
      if (tvAccept == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCancelWork;
      TextView tvCancelWork = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelWork == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with a ClassCastException, since the cast
      // comes after all three lookups.
      return new ViewTaskNonFoodListBottomBinding((LinearLayout) rootView, tvAccept, tvCancel,
          tvCancelWork);
    }
    // On the error path, id still holds the lookup that failed, and getResourceName turns it into
    // a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
