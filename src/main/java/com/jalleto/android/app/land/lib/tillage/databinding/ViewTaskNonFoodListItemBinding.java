/*
 * Gives typed access to the views of the view_task_non_food_list_item layout so callers need not
 * look each one up by id. Both inflate overloads build the layout and pass its root to bind. bind
 * finds every required child, hands them to the private constructor, and throws a
 * NullPointerException naming the first id it cannot find. The root is a RelativeLayout that
 * getRoot returns and that layoutParent also holds, so the two give the same object. The fields
 * are final and are set once, so a binding never changes after it is built.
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

public final class ViewTaskNonFoodListItemBinding implements ViewBinding {
    /**
     * Same object as layoutParent; getRoot returns it.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgCheck;

    @NonNull
    public final ImageView imgFlow;

    @NonNull
    public final ImageView imgLevel;

    @NonNull
    public final ImageView imgLocation;

    @NonNull
    public final RelativeLayout layoutButton;

    @NonNull
    public final LinearLayout layoutCancel;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final LinearLayout layoutFeedback;

    @NonNull
    public final LinearLayout layoutNavigation;

    /**
     * bind does not look this up by id: it assigns the root view itself, so it is identical to
     * getRoot().
     */
    @NonNull
    public final RelativeLayout layoutParent;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvContent1;

    @NonNull
    public final TextView tvContent2;

    @NonNull
    public final TextView tvContent3;

    @NonNull
    public final TextView tvFeedback;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View viewLine;

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null.
     */
    private ViewTaskNonFoodListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgCheck,
            @NonNull ImageView imgFlow, @NonNull ImageView imgLevel, @NonNull ImageView imgLocation,
            @NonNull RelativeLayout layoutButton, @NonNull LinearLayout layoutCancel,
            @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutFeedback,
            @NonNull LinearLayout layoutNavigation, @NonNull RelativeLayout layoutParent,
            @NonNull TextView tvCancel, @NonNull TextView tvContent1, @NonNull TextView tvContent2,
            @NonNull TextView tvContent3, @NonNull TextView tvFeedback, @NonNull TextView tvStatus,
            @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull View viewLine) {
      this.rootView = rootView;
      this.imgCheck = imgCheck;
      this.imgFlow = imgFlow;
      this.imgLevel = imgLevel;
      this.imgLocation = imgLocation;
      this.layoutButton = layoutButton;
      this.layoutCancel = layoutCancel;
      this.layoutContent = layoutContent;
      this.layoutFeedback = layoutFeedback;
      this.layoutNavigation = layoutNavigation;
      this.layoutParent = layoutParent;
      this.tvCancel = tvCancel;
      this.tvContent1 = tvContent1;
      this.tvContent2 = tvContent2;
      this.tvContent3 = tvContent3;
      this.tvFeedback = tvFeedback;
      this.tvStatus = tvStatus;
      this.tvTime = tvTime;
      this.tvTitle = tvTitle;
      this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
      return rootView;
    }

    /**
     * With a null parent the inflater has no container to build the root's layout params from, and
     * nothing is attached; the caller adds the returned root itself.
     */
    @NonNull
    public static ViewTaskNonFoodListItemBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTaskNonFoodListItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is always false so the inflater returns the layout root rather than the
      // parent; parent only supplies layout params, and attaching is done by hand below.
      View root = inflater.inflate(R.layout.view_task_non_food_list_item, parent, false);
      // When attachToParent is true, parent must be non-null, otherwise addView throws a
      // NullPointerException.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    /**
     * Can bind a root inflated elsewhere; the root must be a RelativeLayout, or the casts throw
     * ClassCastException.
     */
    @NonNull
    public static ViewTaskNonFoodListItemBinding bind(@NonNull View rootView) {
      // Leaves the block with the id of the first missing view.
      int id;
      missingId: {
        // Lookups run in a fixed order and stop at the first miss. For example, if imgCheck is
        // found but imgFlow is not, id still holds R.id.imgFlow at the break, so the message names
        // imgFlow and the later views are never searched.
        id = R.id.imgCheck;
        ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
        if (imgCheck == null) {
          break missingId;
        }

        id = R.id.imgFlow;
        ImageView imgFlow = ViewBindings.findChildViewById(rootView, id);
        if (imgFlow == null) {
          break missingId;
        }

        id = R.id.imgLevel;
        ImageView imgLevel = ViewBindings.findChildViewById(rootView, id);
        if (imgLevel == null) {
          break missingId;
        }

        id = R.id.imgLocation;
        ImageView imgLocation = ViewBindings.findChildViewById(rootView, id);
        if (imgLocation == null) {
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

        id = R.id.layoutContent;
        LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
        if (layoutContent == null) {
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

        // This cast sits between lookups. A root that is not a RelativeLayout fails here with
        // ClassCastException once the first nine lookups pass, not with the missing-view message.
        RelativeLayout layoutParent = (RelativeLayout) rootView;

        id = R.id.tvCancel;
        TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
        if (tvCancel == null) {
          break missingId;
        }

        id = R.id.tvContent1;
        TextView tvContent1 = ViewBindings.findChildViewById(rootView, id);
        if (tvContent1 == null) {
          break missingId;
        }

        id = R.id.tvContent2;
        TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
        if (tvContent2 == null) {
          break missingId;
        }

        id = R.id.tvContent3;
        TextView tvContent3 = ViewBindings.findChildViewById(rootView, id);
        if (tvContent3 == null) {
          break missingId;
        }

        id = R.id.tvFeedback;
        TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
        if (tvFeedback == null) {
          break missingId;
        }

        id = R.id.tvStatus;
        TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvStatus == null) {
          break missingId;
        }

        id = R.id.tvTime;
        TextView tvTime = ViewBindings.findChildViewById(rootView, id);
        if (tvTime == null) {
          break missingId;
        }

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
          break missingId;
        }

        id = R.id.viewLine;
        View viewLine = ViewBindings.findChildViewById(rootView, id);
        if (viewLine == null) {
          break missingId;
        }

        // Reached only when every lookup returned non-null; the cast root is the same object
        // passed as layoutParent.
        return new ViewTaskNonFoodListItemBinding((RelativeLayout) rootView, imgCheck, imgFlow,
            imgLevel, imgLocation, layoutButton, layoutCancel, layoutContent, layoutFeedback,
            layoutNavigation, layoutParent, tvCancel, tvContent1, tvContent2, tvContent3, tvFeedback,
            tvStatus, tvTime, tvTitle, viewLine);
      }
      // Reached only through a break. getResourceName turns the int id into its full
      // "package:type/entry" name so the message is readable.
      String missingId = rootView.getResources().getResourceName(id);
      // Thrown as a NullPointerException, so a handler for that type also catches a layout that
      // lacks a required view.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
