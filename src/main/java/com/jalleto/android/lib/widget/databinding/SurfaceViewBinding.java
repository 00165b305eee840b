package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

import java.util.Objects;

/**
 * A view Binding object that can be used to access the static variables declared in the
 * associated layout file.
 */
@SuppressWarnings("unused")
public final class SurfaceViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final SurfaceView surfaceView;

    /**
     * rootView is typed as a plain View because it is whatever container the layout was merged
     * into.
     */
    private SurfaceViewBinding(@NonNull View rootView, @NonNull SurfaceView surfaceView) {
        this.rootView = rootView;
        this.surfaceView = surfaceView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SurfaceViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // The surface_view layout is added straight into the parent, so there is nothing to return
        // without one. A null parent fails here with the message "parent", not inside the
        // inflater.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches to parent. The layout's views end up as children of
        // parent, so parent is what gets bound.
        inflater.inflate(R.layout.surface_view, parent);
        // The binding's root is the caller's parent and not an inflated view. getRoot() returns
        // that parent.
        return bind(parent);
    }

    @NonNull
    public static SurfaceViewBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id = R.id.surface_view;
        // findChildViewById searches below rootView. After inflate, rootView is the parent, and
        // surface_view is one of its children.
        SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
        if (surfaceView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new SurfaceViewBinding(rootView, surfaceView);
    }
}
