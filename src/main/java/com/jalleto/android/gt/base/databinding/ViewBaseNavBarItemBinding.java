/*
 * Binds a navigation bar item that pairs an icon with a label and carries a badge text view, all
 * inside a LinearLayout root. inflate builds the tree and bind resolves badgeView, imgShow,
 * layoutContent and tvShow in that order, throwing a NullPointerException for the first missing
 * one. The private constructor means every instance has all four.
 */
package com.jalleto.android.gt.base.databinding;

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

import com.jalleto.android.gt.base.R;

/**
 * 带图标和文字的导航栏选项
 */
public final class ViewBaseNavBarItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as TextView, so bind accepts any TextView subclass with this ID.
     */
    @NonNull
    public final TextView badgeView;

    @NonNull
    public final ImageView imgShow;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final TextView tvShow;

    private ViewBaseNavBarItemBinding(@NonNull LinearLayout rootView, @NonNull TextView badgeView,
            @NonNull ImageView imgShow, @NonNull LinearLayout layoutContent,
            @NonNull TextView tvShow) {
        this.rootView = rootView;
        this.badgeView = badgeView;
        this.imgShow = imgShow;
        this.layoutContent = layoutContent;
        this.tvShow = tvShow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseNavBarItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseNavBarItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater uses parent only for layout params, because attaching is forced off. The
        // add below runs only on request and then needs a non-null parent.
        View root = inflater.inflate(R.layout.view_base_nav_bar_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseNavBarItemBinding bind(@NonNull View rootView) {
        int id;
        // id names the lookup under way. For a layout without badgeView, the block is left at once
        // and the message names badgeView, even though the other three might exist.
        missingId: {
            id = R.id.badgeView;
            TextView badgeView = ViewBindings.findChildViewById(rootView, id);
            if (badgeView == null) {
                break missingId;
            }

            id = R.id.imgShow;
            ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
            if (imgShow == null) {
                break missingId;
            }

            id = R.id.layoutContent;
            LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.tvShow;
            TextView tvShow = ViewBindings.findChildViewById(rootView, id);
            if (tvShow == null) {
                break missingId;
            }

            // The root cast requires a LinearLayout top element; a different root type throws a
            // ClassCastException.
            return new ViewBaseNavBarItemBinding((LinearLayout) rootView, badgeView, imgShow,
                    layoutContent, tvShow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
