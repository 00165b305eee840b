/*
 * Wraps the view tree of the view_task_farm_monitor_detail layout in one object that holds typed
 * references to 30 of its views plus the root LinearLayout, so callers reach each view through a
 * final field instead of repeated lookups. The constructor is private, so instances come only from
 * the static inflate and bind methods. inflate builds the tree from the layout resource and hands
 * the root to bind. bind looks up every required view by id in a fixed order and either builds the
 * binding or throws, naming the first id it could not find.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.ButtonView;
import com.jalleto.android.gt.base.view.FieldView;

/**
 * Every reference is final and set once in the constructor, so a binding stays tied to the single
 * view tree it was built from; a freshly inflated tree needs a new instance from inflate or bind.
 */
public final class ViewTaskFarmMonitorDetailBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; its type is LinearLayout because bind casts
     * the root it is given to that class.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Both ButtonView references are required: bind throws if either id is not found under the
     * root.
     */
    @NonNull
    public final ButtonView btnViewSave;

    @NonNull
    public final ButtonView btnViewUpload;

    /**
     * The fourteen FieldView references are declared in alphabetical order of their ids, the same
     * order in which bind looks them up and passes them to the constructor.
     */
    @NonNull
    public final FieldView fieldHfbl;

    @NonNull
    public final FieldView fieldHsx;

    @NonNull
    public final FieldView fieldPzwh;

    @NonNull
    public final FieldView fieldQfbl;

    @NonNull
    public final FieldView fieldQksm;

    @NonNull
    public final FieldView fieldQsx;

    @NonNull
    public final FieldView fieldRdlx;

    @NonNull
    public final FieldView fieldSfsj;

    @NonNull
    public final FieldView fieldSjmj;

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

    /**
     * Bound from the resource id layout_button, not layoutButton, so the field name and the id
     * differ; renaming the id in the layout means changing the lookup in bind, while this field
     * can keep its name.
     */
    @NonNull
    public final LinearLayout layoutButton;

    @NonNull
    public final LinearLayout layoutEdit;

    @NonNull
    public final LinearLayout layoutFileA;

    @NonNull
    public final LinearLayout layoutFileB;

    @NonNull
    public final LinearLayout layoutPzwh;

    @NonNull
    public final LinearLayout layoutTable;

    /**
     * Five RecyclerView references; nothing in this class sets an adapter or layout manager on
     * them, so that is left to whoever holds the binding.
     */
    @NonNull
    public final RecyclerView recyclerViewF;

    @NonNull
    public final RecyclerView recyclerViewFileA;

    @NonNull
    public final RecyclerView recyclerViewFileB;

    @NonNull
    public final RecyclerView recyclerViewP;

    @NonNull
    public final RecyclerView recyclerViewV;

    /**
     * The three TextView references are the last views bind checks, so they are reported as
     * missing only when every earlier view was found.
     */
    @NonNull
    public final TextView tvCountry;

    @NonNull
    public final TextView tvProvince;

    @NonNull
    public final TextView tvTitleReport;

    private ViewTaskFarmMonitorDetailBinding(@NonNull LinearLayout rootView, @NonNull ButtonView btnViewSave,
            @NonNull ButtonView btnViewUpload, @NonNull FieldView fieldHfbl, @NonNull FieldView fieldHsx,
            @NonNull FieldView fieldPzwh, @NonNull FieldView fieldQfbl, @NonNull FieldView fieldQksm,
            @NonNull FieldView fieldQsx, @NonNull FieldView fieldRdlx, @NonNull FieldView fieldSfsj,
            @NonNull FieldView fieldSjmj, @NonNull FieldView fieldTbbh, @NonNull FieldView fieldTbmj,
            @NonNull FieldView fieldTbwz, @NonNull FieldView fieldXmc, @NonNull FieldView fieldYplx,
            @NonNull LinearLayout layoutButton, @NonNull LinearLayout layoutEdit, @NonNull LinearLayout layoutFileA,
            @NonNull LinearLayout layoutFileB, @NonNull LinearLayout layoutPzwh, @NonNull LinearLayout layoutTable,
            @NonNull RecyclerView recyclerViewF, @NonNull RecyclerView recyclerViewFileA,
            @NonNull RecyclerView recyclerViewFileB, @NonNull RecyclerView recyclerViewP,
            @NonNull RecyclerView recyclerViewV, @NonNull TextView tvCountry, @NonNull TextView tvProvince,
            @NonNull TextView tvTitleReport) {
        this.rootView = rootView;
        this.btnViewSave = btnViewSave;
        this.btnViewUpload = btnViewUpload;
        this.fieldHfbl = fieldHfbl;
        this.fieldHsx = fieldHsx;
        this.fieldPzwh = fieldPzwh;
        this.fieldQfbl = fieldQfbl;
        this.fieldQksm = fieldQksm;
        this.fieldQsx = fieldQsx;
        this.fieldRdlx = fieldRdlx;
        this.fieldSfsj = fieldSfsj;
        this.fieldSjmj = fieldSjmj;
        this.fieldTbbh = fieldTbbh;
        this.fieldTbmj = fieldTbmj;
        this.fieldTbwz = fieldTbwz;
        this.fieldXmc = fieldXmc;
        this.fieldYplx = fieldYplx;
        this.layoutButton = layoutButton;
        this.layoutEdit = layoutEdit;
        this.layoutFileA = layoutFileA;
        this.layoutFileB = layoutFileB;
        this.layoutPzwh = layoutPzwh;
        this.layoutTable = layoutTable;
        this.recyclerViewF = recyclerViewF;
        this.recyclerViewFileA = recyclerViewFileA;
        this.recyclerViewFileB = recyclerViewFileB;
        this.recyclerViewP = recyclerViewP;
        this.recyclerViewV = recyclerViewV;
        this.tvCountry = tvCountry;
        this.tvProvince = tvProvince;
        this.tvTitleReport = tvTitleReport;
    }

    /**
     * Covariant override that narrows the ViewBinding return type from View to LinearLayout,
     * returning the same root object that bind received.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root's layout_* attributes have no parent LayoutParams to
     * resolve against, and the tree is returned detached.
     */
    @NonNull
    public static ViewTaskFarmMonitorDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTaskFarmMonitorDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build LayoutParams for the root; attaching
        // is done separately below so that root is always the inflated layout view, never the
        // parent. If attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.view_task_farm_monitor_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a required view is missing, the exception is thrown
        // after root has already been added to parent.
        return bind(root);
    }

    @NonNull
    public static ViewTaskFarmMonitorDetailBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Each step assigns id before its lookup, so after a break id still holds the failing
        // view's id. Because the lookups run in field order, the first absent view in this
        // sequence is the one reported: if fieldHfbl and tvCountry are both missing, the message
        // names fieldHfbl.
        missingId: {
            id = R.id.btnViewSave;
            // findChildViewById returns null when no view with the id is found under rootView. The
            // result is assigned straight to ButtonView, so a view of another class under this id
            // fails here with ClassCastException rather than being treated as missing.
            ButtonView btnViewSave = ViewBindings.findChildViewById(rootView, id);
            if (btnViewSave == null) {
                break missingId;
            }

            id = R.id.btnViewUpload;
            ButtonView btnViewUpload = ViewBindings.findChildViewById(rootView, id);
            if (btnViewUpload == null) {
                break missingId;
            }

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

            id = R.id.fieldPzwh;
            FieldView fieldPzwh = ViewBindings.findChildViewById(rootView, id);
            if (fieldPzwh == null) {
                break missingId;
            }

            id = R.id.fieldQfbl;
            FieldView fieldQfbl = ViewBindings.findChildViewById(rootView, id);
            if (fieldQfbl == null) {
                break missingId;
            }

            id = R.id.fieldQksm;
            FieldView fieldQksm = ViewBindings.findChildViewById(rootView, id);
            if (fieldQksm == null) {
                break missingId;
            }

            id = R.id.fieldQsx;
            FieldView fieldQsx = ViewBindings.findChildViewById(rootView, id);
            if (fieldQsx == null) {
                break missingId;
            }

            id = R.id.fieldRdlx;
            FieldView fieldRdlx = ViewBindings.findChildViewById(rootView, id);
            if (fieldRdlx == null) {
                break missingId;
            }

            id = R.id.fieldSfsj;
            FieldView fieldSfsj = ViewBindings.findChildViewById(rootView, id);
            if (fieldSfsj == null) {
                break missingId;
            }

            id = R.id.fieldSjmj;
            FieldView fieldSjmj = ViewBindings.findChildViewById(rootView, id);
            if (fieldSjmj == null) {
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

            // The only lookup here whose id uses an underscore; the map bottom binding looks up
            // layoutButton instead and types it as RelativeLayout.
            id = R.id.layout_button;
            LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
            if (layoutButton == null) {
                break missingId;
            }

            id = R.id.layoutEdit;
            LinearLayout layoutEdit = ViewBindings.findChildViewById(rootView, id);
            if (layoutEdit == null) {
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

            id = R.id.layoutPzwh;
            LinearLayout layoutPzwh = ViewBindings.findChildViewById(rootView, id);
            if (layoutPzwh == null) {
                break missingId;
            }

            id = R.id.layoutTable;
            LinearLayout layoutTable = ViewBindings.findChildViewById(rootView, id);
            if (layoutTable == null) {
                break missingId;
            }

            id = R.id.recyclerViewF;
            RecyclerView recyclerViewF = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewF == null) {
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

            id = R.id.recyclerViewP;
            RecyclerView recyclerViewP = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewP == null) {
                break missingId;
            }

            id = R.id.recyclerViewV;
            RecyclerView recyclerViewV = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewV == null) {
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

            // Reached only when all 30 lookups succeed. The cast requires the root to be a
            // LinearLayout and throws ClassCastException otherwise, before any binding exists.
            return new ViewTaskFarmMonitorDetailBinding((LinearLayout) rootView, btnViewSave, btnViewUpload,
                    fieldHfbl, fieldHsx, fieldPzwh, fieldQfbl, fieldQksm, fieldQsx, fieldRdlx, fieldSfsj, fieldSjmj,
                    fieldTbbh, fieldTbmj, fieldTbwz, fieldXmc, fieldYplx, layoutButton, layoutEdit, layoutFileA,
                    layoutFileB, layoutPzwh, layoutTable, recyclerViewF, recyclerViewFileA, recyclerViewFileB,
                    recyclerViewP, recyclerViewV, tvCountry, tvProvince, tvTitleReport);
        }
        // Runs only after a break. getResourceName turns the numeric id into its resource name, so
        // the message shows a name such as one ending in id/fieldHsx rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means every binding a caller receives has all 30
        // views present.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
