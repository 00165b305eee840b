/*
 * Binds the layout for choosing how to upload media, which holds one RecyclerView under a
 * RelativeLayout root. inflate creates the layout, attaches it if asked, and hands the root to
 * bind. bind needs only the one child, so it checks it directly and throws with its resource name
 * when it is absent.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

/**
 * 多媒体上传方式选择
 */
public final class ViewBaseUploaderChooseBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView recycleView;

    private ViewBaseUploaderChooseBinding(@NonNull RelativeLayout rootView,
                                          @NonNull RecyclerView recycleView) {
        this.rootView = rootView;
        this.recycleView = recycleView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseUploaderChooseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseUploaderChooseBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params; the root is added below, and only when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.view_base_uploader_choose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseUploaderChooseBinding bind(@NonNull View rootView) {
        // Only one view is required, so a single check takes the place of the labeled block of
        // breaks.
        int id = R.id.recycleView;
        RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
        // A missing recycleView ends binding with a NullPointerException whose message holds the
        // resolved resource name.
        if (recycleView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast needs the root to be a RelativeLayout, or it throws ClassCastException.
        return new ViewBaseUploaderChooseBinding((RelativeLayout) rootView, recycleView);
    }
}
