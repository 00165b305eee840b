/*
 * Binds the image and video upload cell: an add image, a delete image, a preview image, a video
 * marker and a name text under a RelativeLayout root. inflate creates the cell and passes its root
 * to bind, and a caller may also bind a root it inflated itself. bind resolves the five children
 * in order and builds the binding only if all are found. Otherwise it throws for the first one
 * that is missing.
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
 * 图片视频上传
 */
public final class ViewBaseUploaderItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Like every public field here, this is final and non-null once the binding exists, because
     * bind checks each view before constructing.
     */
    @NonNull
    public final ImageView imgAdd;

    @NonNull
    public final ImageView imgDelete;

    @NonNull
    public final ImageView imgShow;

    @NonNull
    public final ImageView imgVideo;

    @NonNull
    public final TextView tvName;

    private ViewBaseUploaderItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgAdd,
                                        @NonNull ImageView imgDelete, @NonNull ImageView imgShow,
                                        @NonNull ImageView imgVideo, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.imgAdd = imgAdd;
        this.imgDelete = imgDelete;
        this.imgShow = imgShow;
        this.imgVideo = imgVideo;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseUploaderItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Gives a detached root with no container layout params; the caller must add it to a view
        // tree.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseUploaderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The parent is only used to make layout params; false keeps the root detached, so the
        // block below decides on attachment.
        View root = inflater.inflate(R.layout.view_base_uploader_item, parent, false);
        // A null parent with a true flag fails at addView, so attachment needs a real parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseUploaderItemBinding bind(@NonNull View rootView) {
        // Keeps the id of the current lookup so that the error path knows which view failed.
        int id;
        // Lookups stop at the first missing view: when imgAdd and tvName are both absent, only
        // imgAdd is reported.
        missingId: {
            id = R.id.imgAdd;
            ImageView imgAdd = ViewBindings.findChildViewById(rootView, id);
            if (imgAdd == null) {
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

            id = R.id.imgVideo;
            ImageView imgVideo = ViewBindings.findChildViewById(rootView, id);
            if (imgVideo == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // This cast needs a RelativeLayout root; any other class throws ClassCastException
            // even though all five children were found.
            return new ViewBaseUploaderItemBinding((RelativeLayout) rootView, imgAdd, imgDelete, imgShow,
                    imgVideo, tvName);
        }
        // The resource name gives the missing view's id as text, which ties the error to the
        // layout file.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
