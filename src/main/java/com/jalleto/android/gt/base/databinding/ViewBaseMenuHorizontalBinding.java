/*
 * Binds the horizontal menu-item layout, a RelativeLayout root with an image, a text view and a
 * LinearLayout, to typed fields. inflate creates the tree and bind resolves the three children in
 * the order imgShow, layoutShow, tvShow, throwing a NullPointerException for the first one absent.
 * The vertical menu binding in this package has the same fields and checks and differs only in the
 * layout resource it inflates.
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
 * The constructor is private, so bind is the only way to create an instance, and every field is
 * final.
 */
public final class ViewBaseMenuHorizontalBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgShow;

    @NonNull
    public final LinearLayout layoutShow;

    @NonNull
    public final TextView tvShow;

    private ViewBaseMenuHorizontalBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView imgShow, @NonNull LinearLayout layoutShow,
            @NonNull TextView tvShow) {
        this.rootView = rootView;
        this.imgShow = imgShow;
        this.layoutShow = layoutShow;
        this.tvShow = tvShow;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseMenuHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseMenuHorizontalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. Adding the view to it is done below and
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_base_menu_horizontal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseMenuHorizontalBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress, so if layoutShow is missing after imgShow was found,
        // the message names layoutShow.
        missingId: {
            id = R.id.imgShow;
            ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
            if (imgShow == null) {
                break missingId;
            }

            id = R.id.layoutShow;
            LinearLayout layoutShow = ViewBindings.findChildViewById(rootView, id);
            if (layoutShow == null) {
                break missingId;
            }

            id = R.id.tvShow;
            TextView tvShow = ViewBindings.findChildViewById(rootView, id);
            if (tvShow == null) {
                break missingId;
            }

            return new ViewBaseMenuHorizontalBinding((RelativeLayout) rootView, imgShow,
                    layoutShow, tvShow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
