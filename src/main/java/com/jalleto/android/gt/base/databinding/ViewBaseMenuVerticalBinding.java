/*
 * Binds the vertical menu-item layout to typed fields for its image, its text view and an inner
 * LinearLayout under a RelativeLayout root. inflate builds the tree from view_base_menu_vertical
 * and bind resolves the children by ID, throwing a NullPointerException for the first one missing.
 * Apart from that layout resource it mirrors the horizontal menu binding.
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
 * The private constructor leaves bind as the only way to create an instance, so every instance has
 * all three children resolved.
 */
public final class ViewBaseMenuVerticalBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgShow;

    @NonNull
    public final LinearLayout layoutShow;

    @NonNull
    public final TextView tvShow;

    private ViewBaseMenuVerticalBinding(@NonNull RelativeLayout rootView,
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
    public static ViewBaseMenuVerticalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseMenuVerticalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is forced off in the inflater call and done here only on request; with
        // attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.view_base_menu_vertical, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseMenuVerticalBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run imgShow, then layoutShow, then tvShow. id keeps the one being tried, so the
        // exception names the first absent child rather than all of them.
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

            // A root that is not a RelativeLayout fails this cast with a ClassCastException.
            return new ViewBaseMenuVerticalBinding((RelativeLayout) rootView, imgShow, layoutShow,
                    tvShow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
