/*
 * Binds the file-select tab layout, a RelativeLayout root with one required text view, tvShow.
 * inflate creates the tree and bind wraps both, or throws a NullPointerException naming tvShow's
 * ID.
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

/**
 * 文件选择页签
 */
public final class ViewBasePageFileSelectTabBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView tvShow;

    private ViewBasePageFileSelectTabBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView tvShow) {
        this.rootView = rootView;
        this.tvShow = tvShow;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBasePageFileSelectTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBasePageFileSelectTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is not left to the inflater: parent only provides layout params, and the add
        // below requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_base_page_file_select_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBasePageFileSelectTabBinding bind(@NonNull View rootView) {
        int id;
        // tvShow is the only lookup, so leaving this block always means it was not found and id
        // still holds its ID.
        missingId: {
            id = R.id.tvShow;
            TextView tvShow = ViewBindings.findChildViewById(rootView, id);
            if (tvShow == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout makes this cast throw a ClassCastException.
            return new ViewBasePageFileSelectTabBinding((RelativeLayout) rootView, tvShow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
