/*
 * Binds the view_task_non_farm3_map_detail layout, a LinearLayout root holding eighteen FieldView
 * children, to typed public fields. inflate creates the view tree and passes its root to bind.
 * bind looks the eighteen ids up in a fixed order and builds the holder only once all of them are
 * found; otherwise it throws, naming the first absent id. The object holds nothing else, so each
 * bind call yields its own set of references into the tree it was given.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.FieldView;

public final class ViewTaskNonFarm3MapDetailBinding implements ViewBinding {

    /**
     * The view bind received, cast to LinearLayout, and the value getRoot returns.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FieldView fieldAreaZygd;

    @NonNull
    public final FieldView fieldAreaZylgq;

    @NonNull
    public final FieldView fieldAreaZyyn;

    @NonNull
    public final FieldView fieldBz;

    @NonNull
    public final FieldView fieldDl3;

    @NonNull
    public final FieldView fieldDl3Property;

    @NonNull
    public final FieldView fieldFssj;

    @NonNull
    public final FieldView fieldLgqzzlx;

    @NonNull
    public final FieldView fieldLstdkd;

    @NonNull
    public final FieldView fieldLstdlx;

    @NonNull
    public final FieldView fieldLxflhmj;

    @NonNull
    public final FieldView fieldSflgq;

    @NonNull
    public final FieldView fieldSflxflh;

    @NonNull
    public final FieldView fieldXmmc;

    @NonNull
    public final FieldView fieldXmwz;

    @NonNull
    public final FieldView fieldYplx;

    @NonNull
    public final FieldView fieldZrdw;

    @NonNull
    public final FieldView fieldZzlx;

    /**
     * Parameter order matches the order of bind's lookups and of its constructor call. All
     * eighteen share the FieldView type, so swapping two arguments would still compile but wire
     * fields to the wrong views.
     */
    private ViewTaskNonFarm3MapDetailBinding(@NonNull LinearLayout rootView,
            @NonNull FieldView fieldAreaZygd, @NonNull FieldView fieldAreaZylgq,
            @NonNull FieldView fieldAreaZyyn, @NonNull FieldView fieldBz,
            @NonNull FieldView fieldDl3, @NonNull FieldView fieldDl3Property,
            @NonNull FieldView fieldFssj, @NonNull FieldView fieldLgqzzlx,
            @NonNull FieldView fieldLstdkd, @NonNull FieldView fieldLstdlx,
            @NonNull FieldView fieldLxflhmj, @NonNull FieldView fieldSflgq,
            @NonNull FieldView fieldSflxflh, @NonNull FieldView fieldXmmc,
            @NonNull FieldView fieldXmwz, @NonNull FieldView fieldYplx,
            @NonNull FieldView fieldZrdw, @NonNull FieldView fieldZzlx) {
        this.rootView = rootView;
        this.fieldAreaZygd = fieldAreaZygd;
        this.fieldAreaZylgq = fieldAreaZylgq;
        this.fieldAreaZyyn = fieldAreaZyyn;
        this.fieldBz = fieldBz;
        this.fieldDl3 = fieldDl3;
        this.fieldDl3Property = fieldDl3Property;
        this.fieldFssj = fieldFssj;
        this.fieldLgqzzlx = fieldLgqzzlx;
        this.fieldLstdkd = fieldLstdkd;
        this.fieldLstdlx = fieldLstdlx;
        this.fieldLxflhmj = fieldLxflhmj;
        this.fieldSflgq = fieldSflgq;
        this.fieldSflxflh = fieldSflxflh;
        this.fieldXmmc = fieldXmmc;
        this.fieldXmwz = fieldXmwz;
        this.fieldYplx = fieldYplx;
        this.fieldZrdw = fieldZrdw;
        this.fieldZzlx = fieldZzlx;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Covariant return type from ViewBinding, so callers get the LinearLayout root without
        // casting.
        return rootView;
    }

    @NonNull
    public static ViewTaskNonFarm3MapDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the root's XML layout_ attributes are not turned into
        // LayoutParams and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTaskNonFarm3MapDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets parent create the root's LayoutParams;
        // addView below attaches only on request, and needs parent to be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.view_task_non_farm3_map_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTaskNonFarm3MapDetailBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view; id then holds its resource id.
        int id;
        // Each null check jumps past the constructor call to the throw after the block; the block
        // can only finish through its return, so reaching the throw always means a lookup failed.
        missingId: {
            id = R.id.fieldAreaZygd;
            FieldView fieldAreaZygd = ViewBindings.findChildViewById(rootView, id);
            if (fieldAreaZygd == null) {
                break missingId;
            }

            id = R.id.fieldAreaZylgq;
            FieldView fieldAreaZylgq = ViewBindings.findChildViewById(rootView, id);
            if (fieldAreaZylgq == null) {
                break missingId;
            }

            id = R.id.fieldAreaZyyn;
            FieldView fieldAreaZyyn = ViewBindings.findChildViewById(rootView, id);
            if (fieldAreaZyyn == null) {
                break missingId;
            }

            // Lookups follow alphabetical order of the field names, and that order decides which
            // id gets reported. If both fieldBz and fieldYplx are absent, the fourth check breaks
            // first, so only R.id.fieldBz appears in the message.
            id = R.id.fieldBz;
            FieldView fieldBz = ViewBindings.findChildViewById(rootView, id);
            if (fieldBz == null) {
                break missingId;
            }

            id = R.id.fieldDl3;
            FieldView fieldDl3 = ViewBindings.findChildViewById(rootView, id);
            if (fieldDl3 == null) {
                break missingId;
            }

            id = R.id.fieldDl3Property;
            FieldView fieldDl3Property = ViewBindings.findChildViewById(rootView, id);
            if (fieldDl3Property == null) {
                break missingId;
            }

            id = R.id.fieldFssj;
            FieldView fieldFssj = ViewBindings.findChildViewById(rootView, id);
            if (fieldFssj == null) {
                break missingId;
            }

            id = R.id.fieldLgqzzlx;
            FieldView fieldLgqzzlx = ViewBindings.findChildViewById(rootView, id);
            if (fieldLgqzzlx == null) {
                break missingId;
            }

            id = R.id.fieldLstdkd;
            FieldView fieldLstdkd = ViewBindings.findChildViewById(rootView, id);
            if (fieldLstdkd == null) {
                break missingId;
            }

            id = R.id.fieldLstdlx;
            FieldView fieldLstdlx = ViewBindings.findChildViewById(rootView, id);
            if (fieldLstdlx == null) {
                break missingId;
            }

            id = R.id.fieldLxflhmj;
            FieldView fieldLxflhmj = ViewBindings.findChildViewById(rootView, id);
            if (fieldLxflhmj == null) {
                break missingId;
            }

            id = R.id.fieldSflgq;
            FieldView fieldSflgq = ViewBindings.findChildViewById(rootView, id);
            if (fieldSflgq == null) {
                break missingId;
            }

            id = R.id.fieldSflxflh;
            FieldView fieldSflxflh = ViewBindings.findChildViewById(rootView, id);
            if (fieldSflxflh == null) {
                break missingId;
            }

            id = R.id.fieldXmmc;
            FieldView fieldXmmc = ViewBindings.findChildViewById(rootView, id);
            if (fieldXmmc == null) {
                break missingId;
            }

            id = R.id.fieldXmwz;
            FieldView fieldXmwz = ViewBindings.findChildViewById(rootView, id);
            if (fieldXmwz == null) {
                break missingId;
            }

            id = R.id.fieldYplx;
            FieldView fieldYplx = ViewBindings.findChildViewById(rootView, id);
            if (fieldYplx == null) {
                break missingId;
            }

            id = R.id.fieldZrdw;
            FieldView fieldZrdw = ViewBindings.findChildViewById(rootView, id);
            if (fieldZrdw == null) {
                break missingId;
            }

            // Reached only after the previous seventeen lookups succeeded; a layout lacking just
            // fieldZzlx fails here, with every other view already found.
            id = R.id.fieldZzlx;
            FieldView fieldZzlx = ViewBindings.findChildViewById(rootView, id);
            if (fieldZzlx == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a LinearLayout; any other type
            // throws ClassCastException even when all eighteen children were found.
            return new ViewTaskNonFarm3MapDetailBinding((LinearLayout) rootView, fieldAreaZygd,
                    fieldAreaZylgq, fieldAreaZyyn, fieldBz, fieldDl3, fieldDl3Property, fieldFssj,
                    fieldLgqzzlx, fieldLstdkd, fieldLstdlx, fieldLxflhmj, fieldSflgq, fieldSflxflh,
                    fieldXmmc, fieldXmwz, fieldYplx, fieldZrdw, fieldZzlx);
        }
        // Example: with fieldFssj absent, id holds R.id.fieldFssj, getResourceName gives a name of
        // the form <package>:id/fieldFssj, and the NullPointerException message ends with it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
