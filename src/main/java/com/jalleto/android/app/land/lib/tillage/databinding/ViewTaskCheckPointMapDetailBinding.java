/*
 * Binds the view_task_check_point_map_detail layout, a RelativeLayout root that holds a FieldView,
 * a LinearLayout and an UploaderView. inflate creates the view tree and passes the root to bind.
 * bind looks up the three children in order and either returns a binding holding all of them or
 * throws a NullPointerException naming the first missing id.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.UploaderView;

public final class ViewTaskCheckPointMapDetailBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FieldView fieldRemark;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final UploaderView uploaderPic;

    /**
     * Private, so each instance is built by bind only after all three lookups have returned
     * non-null views.
     */
    private ViewTaskCheckPointMapDetailBinding(@NonNull RelativeLayout rootView,
            @NonNull FieldView fieldRemark, @NonNull LinearLayout layoutContent,
            @NonNull UploaderView uploaderPic) {
        this.rootView = rootView;
        this.fieldRemark = fieldRemark;
        this.layoutContent = layoutContent;
        this.uploaderPic = uploaderPic;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTaskCheckPointMapDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTaskCheckPointMapDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the root's XML layout params can be built against it;
        // attachToRoot is false so the root itself comes back for bind, and the addView below
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_task_check_point_map_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTaskCheckPointMapDetailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.fieldRemark;
            FieldView fieldRemark = ViewBindings.findChildViewById(rootView, id);
            if (fieldRemark == null) {
                break missingId;
            }

            id = R.id.layoutContent;
            LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.uploaderPic;
            UploaderView uploaderPic = ViewBindings.findChildViewById(rootView, id);
            if (uploaderPic == null) {
                break missingId;
            }

            // The root is cast only after all children are found, so a missing child is reported
            // before a root of the wrong class could raise ClassCastException.
            return new ViewTaskCheckPointMapDetailBinding((RelativeLayout) rootView, fieldRemark,
                    layoutContent, uploaderPic);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
