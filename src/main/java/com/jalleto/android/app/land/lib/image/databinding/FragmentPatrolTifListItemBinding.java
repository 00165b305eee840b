/*
 * Holds typed references to the views of the fragment_patrol_tif_list_item layout, whose root is a
 * LinearLayout. Inflation goes through bind, which looks up each child id under the root in a
 * fixed order. It builds an instance only when all of them are found; otherwise it throws with the
 * resource name of the first missing id.
 */
package com.jalleto.android.app.land.lib.image.databinding;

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

import com.jalleto.android.app.land.lib.image.R;

/**
 * 图斑列表条目
 */
public final class FragmentPatrolTifListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgPosition;

    /**
     * Unlike the root, this view is looked up by id among the root's descendants, so it is a
     * separate view from rootView.
     */
    @NonNull
    public final LinearLayout layoutParent;

    @NonNull
    public final LinearLayout ll1;

    @NonNull
    public final LinearLayout ll2;

    @NonNull
    public final TextView tvShow1;

    @NonNull
    public final TextView tvShow2;

    @NonNull
    public final TextView tvShow3;

    @NonNull
    public final TextView tvShow4;

    @NonNull
    public final TextView tvShow5;

    @NonNull
    public final TextView tvShow6;

    /**
     * Private; bind is the sole caller and supplies only views it has found.
     */
    private FragmentPatrolTifListItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imgPosition, @NonNull LinearLayout layoutParent,
            @NonNull LinearLayout ll1, @NonNull LinearLayout ll2, @NonNull TextView tvShow1,
            @NonNull TextView tvShow2, @NonNull TextView tvShow3, @NonNull TextView tvShow4,
            @NonNull TextView tvShow5, @NonNull TextView tvShow6) {
        this.rootView = rootView;
        this.imgPosition = imgPosition;
        this.layoutParent = layoutParent;
        this.ll1 = ll1;
        this.ll2 = ll2;
        this.tvShow1 = tvShow1;
        this.tvShow2 = tvShow2;
        this.tvShow3 = tvShow3;
        this.tvShow4 = tvShow4;
        this.tvShow5 = tvShow5;
        this.tvShow6 = tvShow6;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPatrolTifListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPatrolTifListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent only lends layout parameters during inflation; the addView call does
        // the attaching and needs parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_patrol_tif_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // When attachToParent is true, a missing view throws after the root has already been added
        // to parent.
        return bind(root);
    }

    /**
     * The root must be a LinearLayout, or the final cast throws ClassCastException.
     */
    @NonNull
    public static FragmentPatrolTifListItemBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        // Each id is stored before its lookup, so leaving the block keeps the failing id.
        // imgPosition is checked first, ll1 before ll2, and tvShow1 through tvShow6 in numeric
        // order.
        missingId: {
            id = R.id.imgPosition;
            // An implicit cast applies at assignment, so a view of the wrong class with this id
            // throws ClassCastException instead of counting as missing.
            ImageView imgPosition = ViewBindings.findChildViewById(rootView, id);
            if (imgPosition == null) {
                break missingId;
            }

            id = R.id.layoutParent;
            LinearLayout layoutParent = ViewBindings.findChildViewById(rootView, id);
            if (layoutParent == null) {
                break missingId;
            }

            id = R.id.ll1;
            LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
            if (ll1 == null) {
                break missingId;
            }

            id = R.id.ll2;
            LinearLayout ll2 = ViewBindings.findChildViewById(rootView, id);
            if (ll2 == null) {
                break missingId;
            }

            id = R.id.tvShow1;
            TextView tvShow1 = ViewBindings.findChildViewById(rootView, id);
            if (tvShow1 == null) {
                break missingId;
            }

            id = R.id.tvShow2;
            TextView tvShow2 = ViewBindings.findChildViewById(rootView, id);
            if (tvShow2 == null) {
                break missingId;
            }

            id = R.id.tvShow3;
            TextView tvShow3 = ViewBindings.findChildViewById(rootView, id);
            if (tvShow3 == null) {
                break missingId;
            }

            id = R.id.tvShow4;
            TextView tvShow4 = ViewBindings.findChildViewById(rootView, id);
            if (tvShow4 == null) {
                break missingId;
            }

            id = R.id.tvShow5;
            TextView tvShow5 = ViewBindings.findChildViewById(rootView, id);
            if (tvShow5 == null) {
                break missingId;
            }

            id = R.id.tvShow6;
            TextView tvShow6 = ViewBindings.findChildViewById(rootView, id);
            if (tvShow6 == null) {
                break missingId;
            }

            // Arguments are positional and most share a type, so their order must follow the
            // constructor's.
            return new FragmentPatrolTifListItemBinding((LinearLayout) rootView, imgPosition,
                    layoutParent, ll1, ll2, tvShow1, tvShow2, tvShow3, tvShow4, tvShow5, tvShow6);
        }
        // Resolves the id to its package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
