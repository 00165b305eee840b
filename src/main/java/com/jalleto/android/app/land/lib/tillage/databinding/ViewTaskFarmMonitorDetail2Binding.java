/*
 * Binds the view_task_farm_monitor_detail2 layout, a LinearLayout root with nine FieldViews, a
 * FrameLayout, three LinearLayouts, two RecyclerViews and three TextViews. inflate creates the
 * view tree and hands its root to bind. bind looks up all eighteen children one after another in a
 * fixed order, stops at the first absent one and throws with that id's resource name. bind calls
 * the private constructor only when every lookup succeeds, so every public field of a returned
 * binding is non-null and fixed for the binding's lifetime.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.FieldView;

public final class ViewTaskFarmMonitorDetail2Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The nine FieldView fields from fieldHfbl to fieldYplx are only located here; this class sets
     * no content on them, and each of their ids must exist in the layout for bind to succeed.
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
    public final FieldView fieldTbbh;

    @NonNull
    public final FieldView fieldTbmj;

    @NonNull
    public final FieldView fieldTbwz;

    @NonNull
    public final FieldView fieldXmc;

    @NonNull
    public final FieldView fieldYplx;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final LinearLayout layoutFileA;

    @NonNull
    public final LinearLayout layoutFileB;

    @NonNull
    public final LinearLayout layoutTable;

    /**
     * Both RecyclerViews are only located here; this class sets neither an adapter nor a layout
     * manager on them.
     */
    @NonNull
    public final RecyclerView recyclerViewFileA;

    @NonNull
    public final RecyclerView recyclerViewFileB;

    @NonNull
    public final TextView tvCountry;

    @NonNull
    public final TextView tvProvince;

    @NonNull
    public final TextView tvTitleReport;

    /**
     * Takes the root and eighteen child views in the same order as bind's lookups; being private,
     * it is reached only from bind after every lookup has succeeded.
     */
    private ViewTaskFarmMonitorDetail2Binding(@NonNull LinearLayout rootView,
            @NonNull FieldView fieldHfbl, @NonNull FieldView fieldHsx, @NonNull FieldView fieldQfbl,
            @NonNull FieldView fieldQsx, @NonNull FieldView fieldTbbh, @NonNull FieldView fieldTbmj,
            @NonNull FieldView fieldTbwz, @NonNull FieldView fieldXmc, @NonNull FieldView fieldYplx,
            @NonNull FrameLayout frameLayout, @NonNull LinearLayout layoutFileA,
            @NonNull LinearLayout layoutFileB, @NonNull LinearLayout layoutTable,
            @NonNull RecyclerView recyclerViewFileA, @NonNull RecyclerView recyclerViewFileB,
            @NonNull TextView tvCountry, @NonNull TextView tvProvince,
            @NonNull TextView tvTitleReport) {
        this.rootView = rootView;
        this.fieldHfbl = fieldHfbl;
        this.fieldHsx = fieldHsx;
        this.fieldQfbl = fieldQfbl;
        this.fieldQsx = fieldQsx;
        this.fieldTbbh = fieldTbbh;
        this.fieldTbmj = fieldTbmj;
        this.fieldTbwz = fieldTbwz;
        this.fieldXmc = fieldXmc;
        this.fieldYplx = fieldYplx;
        this.frameLayout = frameLayout;
        this.layoutFileA = layoutFileA;
        this.layoutFileB = layoutFileB;
        this.layoutTable = layoutTable;
        this.recyclerViewFileA = recyclerViewFileA;
        this.recyclerViewFileB = recyclerViewFileB;
        this.tvCountry = tvCountry;
        this.tvProvince = tvProvince;
        this.tvTitleReport = tvTitleReport;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Narrows ViewBinding's View return type to LinearLayout, matching the cast applied to the
        // root in bind.
        return rootView;
    }

    @NonNull
    public static ViewTaskFarmMonitorDetail2Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes from XML are not turned into layout params
        // until the caller adds the root to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTaskFarmMonitorDetail2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the call returns the new root rather than the parent; the
        // root is then added only when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.view_task_farm_monitor_detail2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTaskFarmMonitorDetail2Binding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so when a lookup returns null and breaks out, it
        // holds exactly the id that failed.
        int id;
        missingId: {
            id = R.id.fieldHfbl;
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

            id = R.id.fieldTbbh;
            FieldView fieldTbbh = ViewBindings.findChildViewById(rootView, id);
            if (fieldTbbh == null) {
                break missingId;
            }

            id = R.id.fieldTbmj;
            FieldView fieldTbmj = ViewBindings.findChildViewById(rootView, id);
            if (fieldTbmj == null) {
                break missingId;
            }

            id = R.id.fieldTbwz;
            FieldView fieldTbwz = ViewBindings.findChildViewById(rootView, id);
            if (fieldTbwz == null) {
                break missingId;
            }

            id = R.id.fieldXmc;
            FieldView fieldXmc = ViewBindings.findChildViewById(rootView, id);
            if (fieldXmc == null) {
                break missingId;
            }

            id = R.id.fieldYplx;
            FieldView fieldYplx = ViewBindings.findChildViewById(rootView, id);
            if (fieldYplx == null) {
                break missingId;
            }

            // If a view with this id exists but is not a FrameLayout, the assignment throws
            // ClassCastException instead of the missing-view exception; the same holds for every
            // typed lookup in this block.
            id = R.id.frameLayout;
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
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

            id = R.id.layoutTable;
            LinearLayout layoutTable = ViewBindings.findChildViewById(rootView, id);
            if (layoutTable == null) {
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

            id = R.id.tvCountry;
            TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
            if (tvCountry == null) {
                break missingId;
            }

            id = R.id.tvProvince;
            TextView tvProvince = ViewBindings.findChildViewById(rootView, id);
            if (tvProvince == null) {
                break missingId;
            }

            id = R.id.tvTitleReport;
            TextView tvTitleReport = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleReport == null) {
                break missingId;
            }

            // Reached only after all eighteen lookups; the root is cast last, so a root that is
            // not a LinearLayout throws ClassCastException only once every child has been found.
            return new ViewTaskFarmMonitorDetail2Binding((LinearLayout) rootView, fieldHfbl,
                    fieldHsx, fieldQfbl, fieldQsx, fieldTbbh, fieldTbmj, fieldTbwz, fieldXmc,
                    fieldYplx, frameLayout, layoutFileA, layoutFileB, layoutTable, recyclerViewFileA,
                    recyclerViewFileB, tvCountry, tvProvince, tvTitleReport);
        }
        // For example, if tvProvince is absent after sixteen successful lookups, id holds
        // R.id.tvProvince and the message ends with its resource name; the remaining tvTitleReport
        // is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
