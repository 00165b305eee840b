/*
 * Binds the navigation bar layout, exposing its content, left and right containers, its title and
 * subtitle text, its left icon and label, and two plain views, all under a RelativeLayout root.
 * inflate creates the tree and bind resolves nine children by ID in declaration order, stopping at
 * the first missing one with a NullPointerException that names it. layoutRoot is not looked up
 * because it is the root itself, so getRoot and layoutRoot return the same object.
 */
package com.jalleto.android.gt.base.databinding;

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

import com.jalleto.android.gt.base.R;

/**
 * 导航栏
 */
public final class ViewBaseNavBarBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgLeft;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final LinearLayout layoutLeft;

    @NonNull
    public final LinearLayout layoutRight;

    /**
     * Same view as rootView, so properties set through either apply to both.
     */
    @NonNull
    public final RelativeLayout layoutRoot;

    @NonNull
    public final TextView tvLeft;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * viewImmersion and viewLine are declared as plain View, so any widget type carrying these IDs
     * satisfies bind. Callers get only View methods unless they cast.
     */
    @NonNull
    public final View viewImmersion;

    @NonNull
    public final View viewLine;

    private ViewBaseNavBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgLeft,
            @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutLeft,
            @NonNull LinearLayout layoutRight, @NonNull RelativeLayout layoutRoot,
            @NonNull TextView tvLeft, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle,
            @NonNull View viewImmersion, @NonNull View viewLine) {
        this.rootView = rootView;
        this.imgLeft = imgLeft;
        this.layoutContent = layoutContent;
        this.layoutLeft = layoutLeft;
        this.layoutRight = layoutRight;
        this.layoutRoot = layoutRoot;
        this.tvLeft = tvLeft;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
        this.viewImmersion = viewImmersion;
        this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseNavBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseNavBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done below rather than by the inflater. The parent passed here only shapes
        // the root's layout params, and it must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_base_nav_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseNavBarBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup. A layout lacking only tvSubtitle gets past imgLeft
        // through tvLeft and then throws with tvSubtitle's resource name in the message.
        missingId: {
            id = R.id.imgLeft;
            ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
            if (imgLeft == null) {
                break missingId;
            }

            id = R.id.layoutContent;
            LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.layoutLeft;
            LinearLayout layoutLeft = ViewBindings.findChildViewById(rootView, id);
            if (layoutLeft == null) {
                break missingId;
            }

            id = R.id.layoutRight;
            LinearLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
            if (layoutRight == null) {
                break missingId;
            }

            // The root view itself is the layoutRoot element.
            RelativeLayout layoutRoot = (RelativeLayout) rootView;

            id = R.id.tvLeft;
            TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvLeft == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.viewImmersion;
            View viewImmersion = ViewBindings.findChildViewById(rootView, id);
            if (viewImmersion == null) {
                break missingId;
            }

            id = R.id.viewLine;
            View viewLine = ViewBindings.findChildViewById(rootView, id);
            if (viewLine == null) {
                break missingId;
            }

            // rootView and layoutRoot are the same view passed twice. This cast, like the one for
            // layoutRoot, needs the layout's top element to be a RelativeLayout or it throws a
            // ClassCastException.
            return new ViewBaseNavBarBinding((RelativeLayout) rootView, imgLeft, layoutContent,
                    layoutLeft, layoutRight, layoutRoot, tvLeft, tvSubtitle, tvTitle, viewImmersion,
                    viewLine);
        }
        // The message carries the full resource name from getResourceName, for example
        // "<package>:id/viewLine", rather than the raw int, so the failing ID is readable in a
        // crash log.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
