/*
 * Binds view_base_map_search, a RelativeLayout root holding an EditText, two ImageViews and a
 * LinearLayout, into a holder that never changes. The base map binding calls bind on its included
 * view, and the inflate methods allow standalone use. Every path ends in bind, which returns the
 * holder only when all four children exist and otherwise throws, naming the first missing ID.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseMapSearchBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final EditText etBaseSearchShow;

    @NonNull
    public final ImageView imgBaseSearchClear;

    @NonNull
    public final ImageView imgBaseSearchRecord;

    @NonNull
    public final LinearLayout layoutBaseSearchRight;

    private ViewBaseMapSearchBinding(@NonNull RelativeLayout rootView,
            @NonNull EditText etBaseSearchShow, @NonNull ImageView imgBaseSearchClear,
            @NonNull ImageView imgBaseSearchRecord, @NonNull LinearLayout layoutBaseSearchRight) {
        this.rootView = rootView;
        this.etBaseSearchShow = etBaseSearchShow;
        this.imgBaseSearchClear = imgBaseSearchClear;
        this.imgBaseSearchRecord = imgBaseSearchRecord;
        this.layoutBaseSearchRight = layoutBaseSearchRight;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseMapSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so nothing is attached and the parent is never
        // dereferenced.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseMapSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is fixed at false because LayoutInflater returns the parent rather than the new
        // view when attaching, and bind needs the new view.
        View root = inflater.inflate(R.layout.view_base_map_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseMapSearchBinding bind(@NonNull View rootView) {
        // Holds the ID of the current lookup; a break leaves it naming the child that was not
        // found.
        int id;
        missingId: {
            id = R.id.etBaseSearchShow;
            EditText etBaseSearchShow = ViewBindings.findChildViewById(rootView, id);
            if (etBaseSearchShow == null) {
                break missingId;
            }

            id = R.id.imgBaseSearchClear;
            ImageView imgBaseSearchClear = ViewBindings.findChildViewById(rootView, id);
            if (imgBaseSearchClear == null) {
                break missingId;
            }

            id = R.id.imgBaseSearchRecord;
            ImageView imgBaseSearchRecord = ViewBindings.findChildViewById(rootView, id);
            if (imgBaseSearchRecord == null) {
                break missingId;
            }

            id = R.id.layoutBaseSearchRight;
            LinearLayout layoutBaseSearchRight = ViewBindings.findChildViewById(rootView, id);
            if (layoutBaseSearchRight == null) {
                break missingId;
            }

            // The root is cast, not searched; binding a view that is not a RelativeLayout fails
            // here with ClassCastException even when all four children exist.
            return new ViewBaseMapSearchBinding((RelativeLayout) rootView, etBaseSearchShow,
                    imgBaseSearchClear, imgBaseSearchRecord, layoutBaseSearchRight);
        }
        // Example: without imgBaseSearchRecord, the first two lookups succeed, id ends as
        // R.id.imgBaseSearchRecord, and the message ends with :id/imgBaseSearchRecord.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
