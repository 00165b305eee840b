/*
 * Binds the view_task_farm_monitor_map_detail layout, a smaller tree holding six FieldView entries
 * and two file sections, each section a LinearLayout with its own RecyclerView. inflate builds the
 * tree from the layout resource and hands it to bind. bind looks up all ten required views by id
 * in declaration order, then builds the binding, or throws NullPointerException naming the first
 * id it could not find. The fields are final, so each binding describes exactly one inflated tree.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.FieldView;

/**
 * Several field names match those in the detail binding, but these references come from a
 * different layout resource, so the two bindings never share view objects.
 */
public final class ViewTaskFarmMonitorMapDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The six FieldView references are declared and looked up in alphabetical order of their ids,
     * so the first missing one in that order is the one reported.
     */
    @NonNull
    public final FieldView fieldHfbl;

    @NonNull
    public final FieldView fieldHsx;

    @NonNull
    public final FieldView fieldQfbl;

    @NonNull
    public final FieldView fieldQsx;

    @NonNull
    public final FieldView fieldTbmj;

    @NonNull
    public final FieldView fieldYplx;

    /**
     * The two LinearLayout and two RecyclerView references are paired by the suffixes A and B;
     * nothing in this class links them beyond holding both.
     */
    @NonNull
    public final LinearLayout layoutFileA;

    @NonNull
    public final LinearLayout layoutFileB;

    @NonNull
    public final RecyclerView recyclerViewFileA;

    @NonNull
    public final RecyclerView recyclerViewFileB;

    /**
     * Private: bind is the only caller, and it passes each view only after checking that it is not
     * null.
     */
    private ViewTaskFarmMonitorMapDetailBinding(@NonNull LinearLayout rootView, @NonNull FieldView fieldHfbl,
            @NonNull FieldView fieldHsx, @NonNull FieldView fieldQfbl, @NonNull FieldView fieldQsx,
            @NonNull FieldView fieldTbmj, @NonNull FieldView fieldYplx, @NonNull LinearLayout layoutFileA,
            @NonNull LinearLayout layoutFileB, @NonNull RecyclerView recyclerViewFileA,
            @NonNull RecyclerView recyclerViewFileB) {
        this.rootView = rootView;
        this.fieldHfbl = fieldHfbl;
        this.fieldHsx = fieldHsx;
        this.fieldQfbl = fieldQfbl;
        this.fieldQsx = fieldQsx;
        this.fieldTbmj = fieldTbmj;
        this.fieldYplx = fieldYplx;
        this.layoutFileA = layoutFileA;
        this.layoutFileB = layoutFileB;
        this.recyclerViewFileA = recyclerViewFileA;
        this.recyclerViewFileB = recyclerViewFileB;
    }

    /**
     * Returns the LinearLayout root through a covariant override of the ViewBinding method, which
     * is declared to return View.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTaskFarmMonitorMapDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, giving a detached tree whose root layout
        // attributes go unresolved.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTaskFarmMonitorMapDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build LayoutParams for the root, while the false flag
        // keeps the returned view as the layout root; attaching is then done manually. A true
        // attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.view_task_farm_monitor_map_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a failed lookup still leaves root added to parent.
        return bind(root);
    }

    @NonNull
    public static ViewTaskFarmMonitorMapDetailBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Each step stores its id before the lookup, so a break leaves id pointing at the failing
        // view. Example: with fieldQsx and recyclerViewFileB both absent, the lookup for fieldQsx
        // comes first, so its id is reported.
        missingId: {
            id = R.id.fieldHfbl;
            // The lookup result is assigned directly to FieldView, so a view of another class with
            // this id fails with ClassCastException instead of counting as missing.
            FieldView fieldHfbl = ViewBindings.findChildViewById(rootView, id);
            if (fieldHfbl == null) {
                break missingId;
            }

            id = R.id.fieldHsx;
            FieldView fieldHsx = ViewBindings.findChildViewById(rootView, id);
            if (fieldHsx == null) {
                break missingId;
            }

            id = R.id.fieldQfbl;
            FieldView fieldQfbl = ViewBindings.findChildViewById(rootView, id);
            if (fieldQfbl == null) {
                break missingId;
            }

            id = R.id.fieldQsx;
            FieldView fieldQsx = ViewBindings.findChildViewById(rootView, id);
            if (fieldQsx == null) {
                break missingId;
            }

            id = R.id.fieldTbmj;
            FieldView fieldTbmj = ViewBindings.findChildViewById(rootView, id);
            if (fieldTbmj == null) {
                break missingId;
            }

            id = R.id.fieldYplx;
            FieldView fieldYplx = ViewBindings.findChildViewById(rootView, id);
            if (fieldYplx == null) {
                break missingId;
            }

            id = R.id.layoutFileA;
            LinearLayout layoutFileA = ViewBindings.findChildViewById(rootView, id);
            if (layoutFileA == null) {
                break missingId;
            }

            id = R.id.layoutFileB;
            LinearLayout layoutFileB = ViewBindings.findChildViewById(rootView, id);
            if (layoutFileB == null) {
                break missingId;
            }

            id = R.id.recyclerViewFileA;
            RecyclerView recyclerViewFileA = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewFileA == null) {
                break missingId;
            }

            id = R.id.recyclerViewFileB;
            RecyclerView recyclerViewFileB = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewFileB == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeed; the cast throws ClassCastException if the
            // root is not a LinearLayout.
            return new ViewTaskFarmMonitorMapDetailBinding((LinearLayout) rootView, fieldHfbl, fieldHsx, fieldQfbl,
                    fieldQsx, fieldTbmj, fieldYplx, layoutFileA, layoutFileB, recyclerViewFileA, recyclerViewFileB);
        }
        // Runs only after a break. getResourceName turns the saved id into its resource name for
        // the message, and the exception replaces any null return, so a returned binding is always
        // complete.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
