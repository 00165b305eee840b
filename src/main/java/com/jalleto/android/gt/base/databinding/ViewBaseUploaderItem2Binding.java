/*
 * Binds one upload item, which has ten named child views: five images, three RelativeLayouts and
 * two text views, under a RelativeLayout root. inflate creates the item and hands its root to
 * bind. bind resolves the ten children in a fixed order, from imgBackground to tvName, and builds
 * the binding only when every one is present. The first absent view stops the lookups and causes a
 * NullPointerException that names it. All ten references are final, so the instance always
 * reflects the tree it was bound to.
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
 * 上传条目
 */
public final class ViewBaseUploaderItem2Binding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgBackground;

    @NonNull
    public final ImageView imgDelete;

    @NonNull
    public final ImageView imgShow;

    @NonNull
    public final ImageView imgStatus;

    @NonNull
    public final ImageView imgVideo;

    /**
     * Declared as a RelativeLayout, so whatever view carries this id in the layout must be one for
     * bind to succeed.
     */
    @NonNull
    public final RelativeLayout layoutAdd;

    @NonNull
    public final RelativeLayout layoutContent;

    @NonNull
    public final RelativeLayout layoutParent;

    @NonNull
    public final TextView tvIndex;

    @NonNull
    public final TextView tvName;

    /**
     * Takes the ten children in the same order in which bind finds them; every argument has
     * already been checked to be non-null.
     */
    private ViewBaseUploaderItem2Binding(@NonNull RelativeLayout rootView, @NonNull ImageView imgBackground,
                                         @NonNull ImageView imgDelete, @NonNull ImageView imgShow,
                                         @NonNull ImageView imgStatus, @NonNull ImageView imgVideo,
                                         @NonNull RelativeLayout layoutAdd, @NonNull RelativeLayout layoutContent,
                                         @NonNull RelativeLayout layoutParent, @NonNull TextView tvIndex,
                                         @NonNull TextView tvName) {
        this.rootView = rootView;
        this.imgBackground = imgBackground;
        this.imgDelete = imgDelete;
        this.imgShow = imgShow;
        this.imgStatus = imgStatus;
        this.imgVideo = imgVideo;
        this.layoutAdd = layoutAdd;
        this.layoutContent = layoutContent;
        this.layoutParent = layoutParent;
        this.tvIndex = tvIndex;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseUploaderItem2Binding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root has no container layout params and stays detached until the
        // caller adds getRoot() to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseUploaderItem2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // The parent only provides layout params; the root is attached below, and only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.view_base_uploader_item_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseUploaderItem2Binding bind(@NonNull View rootView) {
        // Reassigned before each of the ten lookups, so after a break it holds exactly the id that
        // was not found.
        int id;
        // The first failure wins. If imgStatus and tvName are both absent, the error names
        // imgStatus, and the lookups for imgVideo through tvName never run.
        missingId: {
            id = R.id.imgBackground;
            ImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
            if (imgBackground == null) {
                break missingId;
            }

            id = R.id.imgDelete;
            ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
            if (imgDelete == null) {
                break missingId;
            }

            id = R.id.imgShow;
            ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
            if (imgShow == null) {
                break missingId;
            }

            id = R.id.imgStatus;
            ImageView imgStatus = ViewBindings.findChildViewById(rootView, id);
            if (imgStatus == null) {
                break missingId;
            }

            id = R.id.imgVideo;
            ImageView imgVideo = ViewBindings.findChildViewById(rootView, id);
            if (imgVideo == null) {
                break missingId;
            }

            id = R.id.layoutAdd;
            // The found view is assigned to a RelativeLayout variable, so a view with this id of
            // another class throws ClassCastException here and is not reported as missing. The
            // same holds for layoutContent and layoutParent.
            RelativeLayout layoutAdd = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdd == null) {
                break missingId;
            }

            id = R.id.layoutContent;
            RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.layoutParent;
            RelativeLayout layoutParent = ViewBindings.findChildViewById(rootView, id);
            if (layoutParent == null) {
                break missingId;
            }

            id = R.id.tvIndex;
            TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
            if (tvIndex == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The root must be a RelativeLayout for this cast, or it throws ClassCastException
            // after all ten lookups have already succeeded.
            return new ViewBaseUploaderItem2Binding((RelativeLayout) rootView, imgBackground, imgDelete, imgShow,
                    imgStatus, imgVideo, layoutAdd, layoutContent, layoutParent, tvIndex, tvName);
        }
        // getResourceName turns the id into a name of the form package:id/name, which is more
        // useful in a crash report than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
