/*
 * Binds view_base_map_right_item, a RelativeLayout root with four required children (an ImageView,
 * a LinearLayout, a TextView and a plain View), into a holder that never changes. Both inflate
 * forms end in bind. bind looks the children up in field order and either returns the holder or
 * throws, naming the first absent ID.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseMapRightItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgShow;

    @NonNull
    public final LinearLayout layoutShow;

    @NonNull
    public final TextView tvShow;

    /**
     * Declared only as View, so any widget under this ID satisfies the lookup.
     */
    @NonNull
    public final View viewShow;

    private ViewBaseMapRightItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgShow,
            @NonNull LinearLayout layoutShow, @NonNull TextView tvShow, @NonNull View viewShow) {
        this.rootView = rootView;
        this.imgShow = imgShow;
        this.layoutShow = layoutShow;
        this.tvShow = tvShow;
        this.viewShow = viewShow;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseMapRightItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseMapRightItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the new root rather than the parent;
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.view_base_map_right_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseMapRightItemBinding bind(@NonNull View rootView) {
        int id;
        // Lookup order is imgShow, layoutShow, tvShow, viewShow; with layoutShow and viewShow both
        // missing, only layoutShow is reported, since the block is left at the first failure.
        missingId: {
            id = R.id.imgShow;
            ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
            if (imgShow == null) {
                break missingId;
            }

            id = R.id.layoutShow;
            LinearLayout layoutShow = ViewBindings.findChildViewById(rootView, id);
            if (layoutShow == null) {
                break missingId;
            }

            id = R.id.tvShow;
            TextView tvShow = ViewBindings.findChildViewById(rootView, id);
            if (tvShow == null) {
                break missingId;
            }

            id = R.id.viewShow;
            View viewShow = ViewBindings.findChildViewById(rootView, id);
            if (viewShow == null) {
                break missingId;
            }

            // Reached only after all four lookups succeed; the cast requires the bound view to be
            // a RelativeLayout.
            return new ViewBaseMapRightItemBinding((RelativeLayout) rootView, imgShow, layoutShow,
                    tvShow, viewShow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
