/*
 * Gives typed access to the views of the view_task_non_food_map_bottom layout, whose root is a
 * LinearLayout. Both inflate overloads create the layout and pass its root to bind. bind finds
 * seven required children by id and passes them to the private constructor, or throws a
 * NullPointerException naming the first id it cannot find. The fields are final and are set once.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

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

import com.jalleto.android.app.land.lib.tillage.R;

public final class ViewTaskNonFoodMapBottomBinding implements ViewBinding {
    /**
     * The inflated layout root, returned by getRoot; it has no id field of its own here.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgFlow;

    @NonNull
    public final RelativeLayout layoutButton;

    @NonNull
    public final LinearLayout layoutCancel;

    @NonNull
    public final LinearLayout layoutFeedback;

    @NonNull
    public final LinearLayout layoutNavigation;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvFeedback;

    /**
     * Private, so instances come only from bind, after every child has been found.
     */
    private ViewTaskNonFoodMapBottomBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgFlow,
            @NonNull RelativeLayout layoutButton, @NonNull LinearLayout layoutCancel,
            @NonNull LinearLayout layoutFeedback, @NonNull LinearLayout layoutNavigation,
            @NonNull TextView tvCancel, @NonNull TextView tvFeedback) {
      this.rootView = rootView;
      this.imgFlow = imgFlow;
      this.layoutButton = layoutButton;
      this.layoutCancel = layoutCancel;
      this.layoutFeedback = layoutFeedback;
      this.layoutNavigation = layoutNavigation;
      this.tvCancel = tvCancel;
      this.tvFeedback = tvFeedback;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ViewTaskNonFoodMapBottomBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTaskNonFoodMapBottomBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so the returned view is the layout root; parent only supplies layout
      // params, and attaching happens below.
      View root = inflater.inflate(R.layout.view_task_non_food_map_bottom, parent, false);
      // parent must be non-null when attachToParent is true, or addView throws a
      // NullPointerException.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ViewTaskNonFoodMapBottomBinding bind(@NonNull View rootView) {
      // Leaves the block with the id of the first missing view.
      int id;
      missingId: {
        // Searched in a fixed order, stopping at the first miss. If imgFlow and layoutButton exist
        // but layoutCancel does not, id is R.id.layoutCancel when the block is left, and that name
        // appears in the message.
        id = R.id.imgFlow;
        ImageView imgFlow = ViewBindings.findChildViewById(rootView, id);
        if (imgFlow == null) {
          break missingId;
        }

        id = R.id.layoutButton;
        RelativeLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
        if (layoutButton == null) {
          break missingId;
        }

        id = R.id.layoutCancel;
        LinearLayout layoutCancel = ViewBindings.findChildViewById(rootView, id);
        if (layoutCancel == null) {
          break missingId;
        }

        id = R.id.layoutFeedback;
        LinearLayout layoutFeedback = ViewBindings.findChildViewById(rootView, id);
        if (layoutFeedback == null) {
          break missingId;
        }

        id = R.id.layoutNavigation;
        LinearLayout layoutNavigation = ViewBindings.findChildViewById(rootView, id);
        if (layoutNavigation == null) {
          break missingId;
        }

        id = R.id.tvCancel;
        TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
        if (tvCancel == null) {
          break missingId;
        }

        id = R.id.tvFeedback;
        TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
        if (tvFeedback == null) {
          break missingId;
        }

        // A root that is not a LinearLayout makes this cast throw ClassCastException even when all
        // children were found.
        return new ViewTaskNonFoodMapBottomBinding((LinearLayout) rootView, imgFlow, layoutButton,
            layoutCancel, layoutFeedback, layoutNavigation, tvCancel, tvFeedback);
      }
      // Only reached by a break; converts the remembered int id into its full resource name for
      // the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
