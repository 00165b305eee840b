/*
 * Binds the title layout, giving access to its label text and the image on its right. inflate
 * builds the view tree and passes its root to bind, which also accepts a root inflated elsewhere.
 * bind looks up imgRight and then tvLabel, and returns a binding only if both exist. If one is
 * missing, it throws with that view's resource name.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

/**
 * 标题
 */
public final class ViewBaseTitleBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgRight;

    @NonNull
    public final TextView tvLabel;

    private ViewBaseTitleBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgRight,
                                 @NonNull TextView tvLabel) {
        this.rootView = rootView;
        this.imgRight = imgRight;
        this.tvLabel = tvLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // false stops the inflater from attaching the root itself; the parent still shapes the
        // root's layout params, and the block below attaches it only on request.
        View root = inflater.inflate(R.layout.view_base_title, parent, false);
        // A true flag with a null parent fails at this call, so callers must pass a parent
        // whenever they ask for attachment.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseTitleBinding bind(@NonNull View rootView) {
        int id;
        // A break from this block skips the constructor and goes straight to the error, with id
        // left at the lookup that failed.
        missingId: {
            // imgRight is checked first, so when both views are gone the message names imgRight
            // and never tvLabel.
            id = R.id.imgRight;
            ImageView imgRight = ViewBindings.findChildViewById(rootView, id);
            if (imgRight == null) {
                break missingId;
            }

            id = R.id.tvLabel;
            TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel == null) {
                break missingId;
            }

            // The root view must be a RelativeLayout, otherwise this cast throws
            // ClassCastException.
            return new ViewBaseTitleBinding((RelativeLayout) rootView, imgRight, tvLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
