/*
 * Binds the view_base_map_prev_next layout, a LinearLayout root holding two required LinearLayout
 * children, into a holder that never changes. The base map binding calls bind on its included
 * view; the inflate methods serve standalone use and share the same lookup path through bind.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseMapPrevNextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutOpeNext;

    @NonNull
    public final LinearLayout layoutOpePrev;

    private ViewBaseMapPrevNextBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout layoutOpeNext, @NonNull LinearLayout layoutOpePrev) {
        this.rootView = rootView;
        this.layoutOpeNext = layoutOpeNext;
        this.layoutOpePrev = layoutOpePrev;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseMapPrevNextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseMapPrevNextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching, if requested, follows through
        // addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.view_base_map_prev_next, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseMapPrevNextBinding bind(@NonNull View rootView) {
        int id;
        // Checks layoutOpeNext before layoutOpePrev, so when both are missing the error names
        // layoutOpeNext.
        missingId: {
            id = R.id.layoutOpeNext;
            LinearLayout layoutOpeNext = ViewBindings.findChildViewById(rootView, id);
            if (layoutOpeNext == null) {
                break missingId;
            }

            id = R.id.layoutOpePrev;
            LinearLayout layoutOpePrev = ViewBindings.findChildViewById(rootView, id);
            if (layoutOpePrev == null) {
                break missingId;
            }

            // The root is cast, not looked up; a root that is not a LinearLayout raises
            // ClassCastException here, after both children were found.
            return new ViewBaseMapPrevNextBinding((LinearLayout) rootView, layoutOpeNext,
                    layoutOpePrev);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
