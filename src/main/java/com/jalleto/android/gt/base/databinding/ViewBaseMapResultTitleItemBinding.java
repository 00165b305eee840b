/*
 * Binds the view_base_map_result_title_item layout into a holder for its LinearLayout root, the
 * imgClose ImageView and the tvShow TextView. Inflate builds the tree and passes it to bind, which
 * finds both children by ID and returns the holder or throws for the first one that is absent.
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

public final class ViewBaseMapResultTitleItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgClose;

    @NonNull
    public final TextView tvShow;

    private ViewBaseMapResultTitleItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imgClose, @NonNull TextView tvShow) {
        this.rootView = rootView;
        this.imgClose = imgClose;
        this.tvShow = tvShow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseMapResultTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout params for the root are not built from its XML attributes; the
        // three-argument form with a parent avoids that.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseMapResultTitleItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_base_map_result_title_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseMapResultTitleItemBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so after a break it holds imgClose or tvShow,
        // whichever failed first.
        missingId: {
            id = R.id.imgClose;
            ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
            if (imgClose == null) {
                break missingId;
            }

            id = R.id.tvShow;
            TextView tvShow = ViewBindings.findChildViewById(rootView, id);
            if (tvShow == null) {
                break missingId;
            }

            return new ViewBaseMapResultTitleItemBinding((LinearLayout) rootView, imgClose, tvShow);
        }
        // For a missing tvShow, getResourceName yields the package name followed by :id/tvShow,
        // which is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
