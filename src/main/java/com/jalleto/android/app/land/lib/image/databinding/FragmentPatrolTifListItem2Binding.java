/*
 * Holds typed references to the views of the fragment_patrol_tif_list_item2 layout, whose root is
 * a RelativeLayout. The inflate methods create the views and pass the root to bind. bind resolves
 * each child id in a fixed order, reuses the root itself as layoutParent, and builds an instance
 * only when every view was found. A binding therefore always has all fields set, and getRoot
 * returns the same object that layoutParent holds.
 */
package com.jalleto.android.app.land.lib.image.databinding;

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

import com.jalleto.android.app.land.lib.image.R;

/**
 * 图斑列表条目
 */
public final class FragmentPatrolTifListItem2Binding implements ViewBinding {
    /**
     * Root returned by getRoot; the same object as layoutParent.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgLocation;

    @NonNull
    public final RelativeLayout layoutButton;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final LinearLayout layoutFeedback;

    @NonNull
    public final LinearLayout layoutHistory;

    @NonNull
    public final LinearLayout layoutNavigation;

    /**
     * Filled from the root itself in bind, not from a child lookup.
     */
    @NonNull
    public final RelativeLayout layoutParent;

    @NonNull
    public final TextView tvAddress;

    @NonNull
    public final TextView tvDistance;

    @NonNull
    public final TextView tvLot;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvType;

    /**
     * Declared as plain View, so any view class with this id passes.
     */
    @NonNull
    public final View viewLine;

    /**
     * Reachable only through bind, which checks every view before calling it.
     */
    private FragmentPatrolTifListItem2Binding(@NonNull RelativeLayout rootView,
            @NonNull ImageView imgLocation, @NonNull RelativeLayout layoutButton,
            @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutFeedback,
            @NonNull LinearLayout layoutHistory, @NonNull LinearLayout layoutNavigation,
            @NonNull RelativeLayout layoutParent, @NonNull TextView tvAddress,
            @NonNull TextView tvDistance, @NonNull TextView tvLot, @NonNull TextView tvStatus,
            @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull TextView tvType,
            @NonNull View viewLine) {
        this.rootView = rootView;
        this.imgLocation = imgLocation;
        this.layoutButton = layoutButton;
        this.layoutContent = layoutContent;
        this.layoutFeedback = layoutFeedback;
        this.layoutHistory = layoutHistory;
        this.layoutNavigation = layoutNavigation;
        this.layoutParent = layoutParent;
        this.tvAddress = tvAddress;
        this.tvDistance = tvDistance;
        this.tvLot = tvLot;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvType = tvType;
        this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root has no container layout parameters and stays detached.
     */
    @NonNull
    public static FragmentPatrolTifListItem2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPatrolTifListItem2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; a given parent is used only for layout parameters, and the
        // explicit addView below requires parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_patrol_tif_list_item2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Because binding happens after addView, a missing view throws with the root already
        // attached to the parent.
        return bind(root);
    }

    /**
     * Accepts a root inflated elsewhere from this layout; passing a view that is not a
     * RelativeLayout fails with ClassCastException.
     */
    @NonNull
    public static FragmentPatrolTifListItem2Binding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        // id is assigned before each lookup, so on break it still names the failing view; if
        // imgLocation and tvTitle are both absent, imgLocation is reported because it is checked
        // first.
        missingId: {
            id = R.id.imgLocation;
            // The generic lookup casts to the declared type at assignment, so a view of another
            // class with this id throws ClassCastException rather than being treated as missing.
            ImageView imgLocation = ViewBindings.findChildViewById(rootView, id);
            if (imgLocation == null) {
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

            id = R.id.layoutHistory;
            LinearLayout layoutHistory = ViewBindings.findChildViewById(rootView, id);
            if (layoutHistory == null) {
                break missingId;
            }

            id = R.id.layoutNavigation;
            LinearLayout layoutNavigation = ViewBindings.findChildViewById(rootView, id);
            if (layoutNavigation == null) {
                break missingId;
            }

            // The root itself, cast without a null check, so this step never takes the
            // missing-view exit.
            RelativeLayout layoutParent = (RelativeLayout) rootView;

            id = R.id.tvAddress;
            TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress == null) {
                break missingId;
            }

            id = R.id.tvDistance;
            TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
            if (tvDistance == null) {
                break missingId;
            }

            id = R.id.tvLot;
            TextView tvLot = ViewBindings.findChildViewById(rootView, id);
            if (tvLot == null) {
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

            id = R.id.tvType;
            TextView tvType = ViewBindings.findChildViewById(rootView, id);
            if (tvType == null) {
                break missingId;
            }

            id = R.id.viewLine;
            View viewLine = ViewBindings.findChildViewById(rootView, id);
            if (viewLine == null) {
                break missingId;
            }

            // Arguments are positional, and several share the type TextView or LinearLayout, so a
            // reordering would compile yet bind the wrong views.
            return new FragmentPatrolTifListItem2Binding((RelativeLayout) rootView, imgLocation,
                    layoutButton, layoutContent, layoutFeedback, layoutHistory, layoutNavigation,
                    layoutParent, tvAddress, tvDistance, tvLot, tvStatus, tvTime, tvTitle, tvType,
                    viewLine);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
