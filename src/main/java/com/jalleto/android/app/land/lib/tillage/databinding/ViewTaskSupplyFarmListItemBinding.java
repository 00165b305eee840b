/*
 * Gives typed access to the views of the view_task_supply_farm_list_item layout, whose root is a
 * RelativeLayout. Both inflate overloads create the layout and pass its root to bind. bind finds
 * each required child by id and passes them to the private constructor, or throws a
 * NullPointerException naming the first id it cannot find. layoutParent is not searched for: bind
 * sets it to the root itself, so it and getRoot return the same object. The fields are final and
 * are set once.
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

public final class ViewTaskSupplyFarmListItemBinding implements ViewBinding {
    /**
     * Same object as layoutParent; getRoot returns it.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgLocation;

    @NonNull
    public final ImageView imgSelect;

    @NonNull
    public final RelativeLayout layoutButton;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final LinearLayout layoutFeedback;

    /**
     * bind assigns the root view here rather than a looked-up child, so this equals getRoot().
     */
    @NonNull
    public final RelativeLayout layoutParent;

    @NonNull
    public final TextView tvContent1;

    @NonNull
    public final TextView tvContent2;

    @NonNull
    public final TextView tvContent3;

    @NonNull
    public final TextView tvFeedback;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View viewLine;

    /**
     * Private, so instances come only from bind, which has already checked that each argument is
     * non-null.
     */
    private ViewTaskSupplyFarmListItemBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView imgLocation, @NonNull ImageView imgSelect,
            @NonNull RelativeLayout layoutButton, @NonNull LinearLayout layoutContent,
            @NonNull LinearLayout layoutFeedback, @NonNull RelativeLayout layoutParent,
            @NonNull TextView tvContent1, @NonNull TextView tvContent2, @NonNull TextView tvContent3,
            @NonNull TextView tvFeedback, @NonNull TextView tvTitle, @NonNull View viewLine) {
      this.rootView = rootView;
      this.imgLocation = imgLocation;
      this.imgSelect = imgSelect;
      this.layoutButton = layoutButton;
      this.layoutContent = layoutContent;
      this.layoutFeedback = layoutFeedback;
      this.layoutParent = layoutParent;
      this.tvContent1 = tvContent1;
      this.tvContent2 = tvContent2;
      this.tvContent3 = tvContent3;
      this.tvFeedback = tvFeedback;
      this.tvTitle = tvTitle;
      this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ViewTaskSupplyFarmListItemBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTaskSupplyFarmListItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so the inflated root is returned; parent only supplies layout
      // params, and attaching is done by hand below.
      View root = inflater.inflate(R.layout.view_task_supply_farm_list_item, parent, false);
      // With attachToParent true, parent must be non-null or addView throws a
      // NullPointerException.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ViewTaskSupplyFarmListItemBinding bind(@NonNull View rootView) {
      // Leaves the block with the id of the first missing view.
      int id;
      missingId: {
        // Lookups run in a fixed order and stop at the first miss. For example, if imgLocation and
        // imgSelect exist but layoutButton does not, id is R.id.layoutButton at the break, and the
        // later views are never searched.
        id = R.id.imgLocation;
        ImageView imgLocation = ViewBindings.findChildViewById(rootView, id);
        if (imgLocation == null) {
          break missingId;
        }

        id = R.id.imgSelect;
        ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
        if (imgSelect == null) {
          break missingId;
        }

        id = R.id.layoutButton;
        RelativeLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
        if (layoutButton == null) {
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

        // The cast comes after five lookups, so a root that is not a RelativeLayout fails here
        // with ClassCastException rather than with the missing-view message.
        RelativeLayout layoutParent = (RelativeLayout) rootView;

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

        // Reached only when all eleven lookups succeeded; the cast root is the same object passed
        // as layoutParent.
        return new ViewTaskSupplyFarmListItemBinding((RelativeLayout) rootView, imgLocation,
            imgSelect, layoutButton, layoutContent, layoutFeedback, layoutParent, tvContent1,
            tvContent2, tvContent3, tvFeedback, tvTitle, viewLine);
      }
      // Reached only through a break; getResourceName gives the id's full "package:type/entry"
      // name for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
