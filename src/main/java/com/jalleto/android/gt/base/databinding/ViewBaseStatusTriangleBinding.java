/*
 * Binds the status text and its left triangle marker from one layout whose root is a
 * RelativeLayout. inflate creates the layout, optionally adds it to a parent, and passes the root
 * to bind. bind finds the text first and the triangle view second, and only builds the binding
 * when both are present. A missing view ends in a NullPointerException carrying its resource name.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.view.TriangleLeftView;

/**
 * 带三角形标记的状态文字
 */
public final class ViewBaseStatusTriangleBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView triangleText;

    @NonNull
    public final TriangleLeftView triangleView;

    private ViewBaseStatusTriangleBinding(@NonNull RelativeLayout rootView, @NonNull TextView triangleText,
                                          @NonNull TriangleLeftView triangleView) {
        this.rootView = rootView;
        this.triangleText = triangleText;
        this.triangleView = triangleView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseStatusTriangleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseStatusTriangleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // The parent only supplies layout params here; the root is added to it below, and only
        // when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.view_base_status_triangle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseStatusTriangleBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it still holds the id that failed.
        int id;
        // With both views absent, the error names triangleText, because it is checked first.
        missingId: {
            id = R.id.triangleText;
            TextView triangleText = ViewBindings.findChildViewById(rootView, id);
            if (triangleText == null) {
                break missingId;
            }

            id = R.id.triangleView;
            // The result is assigned to a TriangleLeftView, so a view with this id of another
            // class fails with ClassCastException here and is not reported as missing.
            TriangleLeftView triangleView = ViewBindings.findChildViewById(rootView, id);
            if (triangleView == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout throws ClassCastException at this cast.
            return new ViewBaseStatusTriangleBinding((RelativeLayout) rootView, triangleText, triangleView);
        }
        // Only reached through a break, so id is always the first id whose view was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
