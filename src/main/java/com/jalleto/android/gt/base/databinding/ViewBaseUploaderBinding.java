/*
 * Binds the media upload row: a label, a required marker, a RecyclerView for the items and a line.
 * Either inflate overload creates the layout and passes its root to bind, or a caller binds a root
 * it already has. bind resolves the four views in order and builds the binding only when every one
 * is found. It throws for the first one that is not found.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

/**
 * 多媒体上传
 */
public final class ViewBaseUploaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvLabel;

    @NonNull
    public final TextView tvRequired;

    @NonNull
    public final View viewLine;

    private ViewBaseUploaderBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
                                    @NonNull TextView tvLabel, @NonNull TextView tvRequired, @NonNull View viewLine) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.tvLabel = tvLabel;
        this.tvRequired = tvRequired;
        this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseUploaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a detached root with no container layout params; the caller places
        // getRoot() in a hierarchy afterwards.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseUploaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // The parent is used here only for layout params, and the root is attached by hand below,
        // so a true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.view_base_uploader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseUploaderBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error path can report exactly which view
        // was missing.
        int id;
        // The checks run in the order recyclerView, tvLabel, tvRequired, viewLine. If tvRequired
        // and viewLine are both absent, the error names tvRequired, and viewLine is never looked
        // up.
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tvLabel;
            TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel == null) {
                break missingId;
            }

            id = R.id.tvRequired;
            TextView tvRequired = ViewBindings.findChildViewById(rootView, id);
            if (tvRequired == null) {
                break missingId;
            }

            id = R.id.viewLine;
            View viewLine = ViewBindings.findChildViewById(rootView, id);
            if (viewLine == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, even when all four
            // children were found.
            return new ViewBaseUploaderBinding((LinearLayout) rootView, recyclerView, tvLabel, tvRequired,
                    viewLine);
        }
        // The full resource name, rather than the int id, is put in the message to make the
        // missing view easy to find in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
