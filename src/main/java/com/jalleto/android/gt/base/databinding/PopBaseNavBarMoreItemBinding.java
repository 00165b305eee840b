/*
 * Binds one entry of the navigation bar's more popup so an adapter can set its icon and text
 * through typed fields; inflate builds the entry and passes it to bind, which finds imgShow,
 * layoutShow and tvShow or throws.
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

/**
 * 导航栏“更多”弹窗中的一项：图标和文字
 */
public final class PopBaseNavBarMoreItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgShow;

    @NonNull
    public final LinearLayout layoutShow;

    @NonNull
    public final TextView tvShow;

    private PopBaseNavBarMoreItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgShow,
            @NonNull LinearLayout layoutShow, @NonNull TextView tvShow) {
        this.rootView = rootView;
        this.imgShow = imgShow;
        this.layoutShow = layoutShow;
        this.tvShow = tvShow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopBaseNavBarMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates a detached entry with no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopBaseNavBarMoreItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The entry root is returned because attachToRoot is false; attaching goes through addView
        // when requested and then needs a non-null parent.
        View root = inflater.inflate(R.layout.pop_base_nav_bar_more_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopBaseNavBarMoreItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in the order imgShow, layoutShow, tvShow, and the first one missing
            // leaves the block with id still set to it.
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

            // Reached only when all three children were found; the root must be a LinearLayout or
            // the cast throws ClassCastException.
            return new PopBaseNavBarMoreItemBinding((LinearLayout) rootView, imgShow, layoutShow,
                    tvShow);
        }
        // The exception names only the first missing child, even if later ones are absent too.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
