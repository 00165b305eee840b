/*
 * Binds the notice parent layout, a LinearLayout root with one required LinearLayout child,
 * layoutShow. inflate builds the tree and bind wraps root and child, or throws a
 * NullPointerException that names layoutShow.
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

/**
 * Construction goes through bind only, since the constructor is private, so layoutShow is never
 * null in an instance.
 */
public final class ViewBaseNoticeParentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutShow;

    private ViewBaseNoticeParentBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout layoutShow) {
        this.rootView = rootView;
        this.layoutShow = layoutShow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseNoticeParentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseNoticeParentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is forced off here and done below only on request; with attachToParent true,
        // parent must be non-null.
        View root = inflater.inflate(R.layout.view_base_notice_parent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseNoticeParentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // layoutShow is the sole lookup, so any exit from this block reports that ID.
            id = R.id.layoutShow;
            LinearLayout layoutShow = ViewBindings.findChildViewById(rootView, id);
            if (layoutShow == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new ViewBaseNoticeParentBinding((LinearLayout) rootView, layoutShow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
