/*
 * Holds typed references to the views of the search bar layout, so callers reach them without
 * their own findViewById calls. Either inflate overload creates the layout and hands its root to
 * bind, or a caller passes an already inflated root straight to bind. bind looks up the edit box,
 * the two images and the line in that order and builds the binding only when all four are found.
 * Otherwise it throws, naming the first id it could not find.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

/**
 * 搜索栏
 */
public final class ViewBaseSearchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etSearchShow;

    @NonNull
    public final ImageView imgSearchClear;

    @NonNull
    public final ImageView imgSearchRecord;

    @NonNull
    public final View viewLine;

    private ViewBaseSearchBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearchShow,
                                  @NonNull ImageView imgSearchClear, @NonNull ImageView imgSearchRecord,
                                  @NonNull View viewLine) {
        this.rootView = rootView;
        this.etSearchShow = etSearchShow;
        this.imgSearchClear = imgSearchClear;
        this.imgSearchRecord = imgSearchRecord;
        this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached; the caller must add getRoot() to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The parent is passed only so the inflater can give the root layout params that suit that
        // container; false keeps it detached, and attaching is decided below.
        View root = inflater.inflate(R.layout.view_base_search, parent, false);
        // When this is true, parent must be non-null, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseSearchBinding bind(@NonNull View rootView) {
        // id keeps the last id looked up, so after a break it names the missing view for the
        // message below.
        int id;
        // Each lookup breaks out on the first missing view, so only that view is reported: if both
        // imgSearchClear and viewLine are absent, the error names imgSearchClear.
        missingId: {
            id = R.id.etSearchShow;
            EditText etSearchShow = ViewBindings.findChildViewById(rootView, id);
            if (etSearchShow == null) {
                break missingId;
            }

            id = R.id.imgSearchClear;
            ImageView imgSearchClear = ViewBindings.findChildViewById(rootView, id);
            if (imgSearchClear == null) {
                break missingId;
            }

            id = R.id.imgSearchRecord;
            ImageView imgSearchRecord = ViewBindings.findChildViewById(rootView, id);
            if (imgSearchRecord == null) {
                break missingId;
            }

            id = R.id.viewLine;
            View viewLine = ViewBindings.findChildViewById(rootView, id);
            if (viewLine == null) {
                break missingId;
            }

            // The root must itself be a LinearLayout, or this cast throws ClassCastException even
            // when all four children were found.
            return new ViewBaseSearchBinding((LinearLayout) rootView, etSearchShow, imgSearchClear, imgSearchRecord,
                    viewLine);
        }
        // getResourceName turns the int id into its full name, in the form package:id/name, so the
        // error is readable rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
