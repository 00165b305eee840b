/*
 * Binds the view_supply_fram_task_bottom layout to typed references to its LinearLayout root and
 * five children. inflate turns the layout into views, optionally adds the root to a parent and
 * passes it to bind, and bind can also be called on its own for a root inflated elsewhere. bind
 * either returns a binding in which every field is non-null or throws, so callers never receive a
 * partly filled object.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;

public final class ViewSupplyFramTaskBottomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgOpe;

    @NonNull
    public final LinearLayout layoutOpe;

    @NonNull
    public final LinearLayout layoutSelectAll;

    @NonNull
    public final LinearLayout layoutSelectClear;

    @NonNull
    public final TextView tvOpe;

    /**
     * Private, so instances come only from bind, after all five lookups have succeeded.
     */
    private ViewSupplyFramTaskBottomBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgOpe,
            @NonNull LinearLayout layoutOpe, @NonNull LinearLayout layoutSelectAll,
            @NonNull LinearLayout layoutSelectClear, @NonNull TextView tvOpe) {
        this.rootView = rootView;
        this.imgOpe = imgOpe;
        this.layoutOpe = layoutOpe;
        this.layoutSelectAll = layoutSelectAll;
        this.layoutSelectClear = layoutSelectClear;
        this.tvOpe = tvOpe;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSupplyFramTaskBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSupplyFramTaskBottomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from the
        // root's XML attributes while still returning the root itself for bind; attaching happens
        // just below and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_supply_fram_task_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSupplyFramTaskBottomBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it holds the first id in this order that
        // was not found.
        int id;
        missingId: {
            id = R.id.imgOpe;
            ImageView imgOpe = ViewBindings.findChildViewById(rootView, id);
            if (imgOpe == null) {
                break missingId;
            }

            id = R.id.layoutOpe;
            LinearLayout layoutOpe = ViewBindings.findChildViewById(rootView, id);
            if (layoutOpe == null) {
                break missingId;
            }

            id = R.id.layoutSelectAll;
            LinearLayout layoutSelectAll = ViewBindings.findChildViewById(rootView, id);
            if (layoutSelectAll == null) {
                break missingId;
            }

            id = R.id.layoutSelectClear;
            LinearLayout layoutSelectClear = ViewBindings.findChildViewById(rootView, id);
            if (layoutSelectClear == null) {
                break missingId;
            }

            id = R.id.tvOpe;
            TextView tvOpe = ViewBindings.findChildViewById(rootView, id);
            if (tvOpe == null) {
                break missingId;
            }

            // The cast comes only after all five lookups and throws ClassCastException if the root
            // is not a LinearLayout.
            return new ViewSupplyFramTaskBottomBinding((LinearLayout) rootView, imgOpe, layoutOpe,
                    layoutSelectAll, layoutSelectClear, tvOpe);
        }
        // For example, if imgOpe and layoutOpe are found but layoutSelectAll is not, id holds
        // R.id.layoutSelectAll and the message ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
