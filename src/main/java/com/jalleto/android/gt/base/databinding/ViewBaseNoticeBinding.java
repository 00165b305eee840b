/*
 * Binds the notice layout, whose one required child is a ViewFlipper under a LinearLayout root.
 * inflate creates the tree and bind returns an instance holding both, or throws a
 * NullPointerException naming the flipper's ID.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

/**
 * Instances come only from bind, as the constructor is private.
 */
public final class ViewBaseNoticeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ViewFlipper viewFlipper;

    private ViewBaseNoticeBinding(@NonNull LinearLayout rootView,
            @NonNull ViewFlipper viewFlipper) {
        this.rootView = rootView;
        this.viewFlipper = viewFlipper;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseNoticeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only shapes layout params in this call. Attaching happens below when requested
        // and needs parent to be non-null.
        View root = inflater.inflate(R.layout.view_base_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseNoticeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // With a single lookup, reaching the code after this block can only mean viewFlipper
            // is absent.
            id = R.id.viewFlipper;
            ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
            if (viewFlipper == null) {
                break missingId;
            }

            // The cast needs a LinearLayout root; any other type throws a ClassCastException.
            return new ViewBaseNoticeBinding((LinearLayout) rootView, viewFlipper);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
