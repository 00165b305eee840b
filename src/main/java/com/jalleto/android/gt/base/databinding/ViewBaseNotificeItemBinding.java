/*
 * Binds the notifice item layout, which holds an image, two text views, an inner LinearLayout and
 * a separator view under a LinearLayout root. inflate creates the tree from
 * view_base_notifice_item and bind resolves the five children in the order imgShow, layoutContent,
 * tvShow1, tvShow2, viewSeparator, stopping at the first missing one with a NullPointerException
 * that names it. Because the constructor is private, each instance holds all five children and its
 * root.
 */
package com.jalleto.android.gt.base.databinding;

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

import com.jalleto.android.gt.base.R;

public final class ViewBaseNotificeItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgShow;

    @NonNull
    public final LinearLayout layoutContent;

    /**
     * tvShow1 and tvShow2 are separate IDs checked one after the other; renaming either in the
     * layout makes bind throw for that one.
     */
    @NonNull
    public final TextView tvShow1;

    @NonNull
    public final TextView tvShow2;

    /**
     * Plain View type, so any widget with this ID passes the lookup.
     */
    @NonNull
    public final View viewSeparator;

    private ViewBaseNotificeItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgShow,
            @NonNull LinearLayout layoutContent, @NonNull TextView tvShow1,
            @NonNull TextView tvShow2, @NonNull View viewSeparator) {
        this.rootView = rootView;
        this.imgShow = imgShow;
        this.layoutContent = layoutContent;
        this.tvShow1 = tvShow1;
        this.tvShow2 = tvShow2;
        this.viewSeparator = viewSeparator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseNotificeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseNotificeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only. Attaching is done below on request and then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.view_base_notifice_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseNotificeItemBinding bind(@NonNull View rootView) {
        int id;
        // id follows each lookup, so a layout that has tvShow1 but lacks tvShow2 throws with
        // tvShow2's resource name in the message.
        missingId: {
            id = R.id.imgShow;
            ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
            if (imgShow == null) {
                break missingId;
            }

            id = R.id.layoutContent;
            LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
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

            id = R.id.viewSeparator;
            View viewSeparator = ViewBindings.findChildViewById(rootView, id);
            if (viewSeparator == null) {
                break missingId;
            }

            // This cast needs the layout's top element to be a LinearLayout, or it throws a
            // ClassCastException.
            return new ViewBaseNotificeItemBinding((LinearLayout) rootView, imgShow, layoutContent,
                    tvShow1, tvShow2, viewSeparator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
