/*
 * Binds the view_task_check_point_list_item layout, a RelativeLayout root with ten children looked
 * up by id, plus the root itself exposed as layoutParent. inflate creates the view tree and passes
 * its root to bind. bind looks up the children in a fixed order, stops at the first one missing
 * and throws with its resource name, or else builds a binding in which every field is non-null.
 * Because the constructor is called only from bind with the cast root in both places, getRoot()
 * and layoutParent always return the same object.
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

public final class ViewTaskCheckPointListItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgLocation;

    @NonNull
    public final LinearLayout layoutButton;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final LinearLayout layoutFeedback;

    @NonNull
    public final LinearLayout layoutNavigation;

    /**
     * Holds the very RelativeLayout that getRoot() returns, so padding, listeners or visibility
     * set through it apply to the whole item.
     */
    @NonNull
    public final RelativeLayout layoutParent;

    @NonNull
    public final LinearLayout layoutRemark;

    @NonNull
    public final TextView tvContent1;

    @NonNull
    public final TextView tvFeedback;

    @NonNull
    public final TextView tvTitle;

    /**
     * Typed as plain View, so any view class that carries the viewLine id satisfies this lookup.
     */
    @NonNull
    public final View viewLine;

    /**
     * Private, so a binding can only come from bind once every lookup has succeeded.
     */
    private ViewTaskCheckPointListItemBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView imgLocation, @NonNull LinearLayout layoutButton,
            @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutFeedback,
            @NonNull LinearLayout layoutNavigation, @NonNull RelativeLayout layoutParent,
            @NonNull LinearLayout layoutRemark, @NonNull TextView tvContent1,
            @NonNull TextView tvFeedback, @NonNull TextView tvTitle, @NonNull View viewLine) {
        this.rootView = rootView;
        this.imgLocation = imgLocation;
        this.layoutButton = layoutButton;
        this.layoutContent = layoutContent;
        this.layoutFeedback = layoutFeedback;
        this.layoutNavigation = layoutNavigation;
        this.layoutParent = layoutParent;
        this.layoutRemark = layoutRemark;
        this.tvContent1 = tvContent1;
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
    public static ViewTaskCheckPointListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTaskCheckPointListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater apply the root's layout params
        // from XML while returning the root itself; the addView below then attaches it and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_task_check_point_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTaskCheckPointListItemBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress so the failure message can name the first missing
        // child; lookups stop at that child, so later ones are never checked.
        int id;
        missingId: {
            id = R.id.imgLocation;
            ImageView imgLocation = ViewBindings.findChildViewById(rootView, id);
            if (imgLocation == null) {
                break missingId;
            }

            id = R.id.layoutButton;
            LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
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

            id = R.id.layoutNavigation;
            LinearLayout layoutNavigation = ViewBindings.findChildViewById(rootView, id);
            if (layoutNavigation == null) {
                break missingId;
            }

            // The root view itself is the layoutParent view
            RelativeLayout layoutParent = (RelativeLayout) rootView;

            // id is not updated for layoutParent, because no lookup can fail for it; if the root
            // is not a RelativeLayout, the cast just above throws ClassCastException before
            // layoutRemark is looked up.
            id = R.id.layoutRemark;
            LinearLayout layoutRemark = ViewBindings.findChildViewById(rootView, id);
            if (layoutRemark == null) {
                break missingId;
            }

            id = R.id.tvContent1;
            TextView tvContent1 = ViewBindings.findChildViewById(rootView, id);
            if (tvContent1 == null) {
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

            // All ten lookups have succeeded here; the root is cast again for the rootView field,
            // giving the same object already held in layoutParent.
            return new ViewTaskCheckPointListItemBinding((RelativeLayout) rootView, imgLocation,
                    layoutButton, layoutContent, layoutFeedback, layoutNavigation, layoutParent,
                    layoutRemark, tvContent1, tvFeedback, tvTitle, viewLine);
        }
        // For example, if tvFeedback is missing while the seven ids before it were found, id still
        // holds R.id.tvFeedback and the message ends with its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
