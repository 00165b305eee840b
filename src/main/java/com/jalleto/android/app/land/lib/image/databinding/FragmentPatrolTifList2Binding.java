/*
 * Holds typed references to the views of the fragment_patrol_tif_list2 layout, whose root is a
 * DrawerLayout. Both inflate methods create the view tree and end in bind. A caller can also pass
 * a root that was already inflated straight to bind. bind resolves every listed child id under
 * that root and stops at the first one it cannot find; otherwise it hands all views to the private
 * constructor, so an instance exists only when every field is filled. getRoot returns that same
 * root view.
 */
package com.jalleto.android.app.land.lib.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.image.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 图斑列表2
 */
public final class FragmentPatrolTifList2Binding implements ViewBinding {
    /**
     * Root view of the inflated layout, returned by getRoot; the same object is also exposed as
     * layoutDrawer.
     */
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final EditText etSearchShow;

    @NonNull
    public final FrameLayout frameDrawerRight;

    @NonNull
    public final ImageView imgMap;

    @NonNull
    public final ImageView imgSelectDistance;

    @NonNull
    public final ImageView imgSelectTime;

    @NonNull
    public final LinearLayout layoutArea;

    /**
     * Not looked up by id: bind casts the root itself into this field, so it always refers to the
     * same object as rootView.
     */
    @NonNull
    public final DrawerLayout layoutDrawer;

    @NonNull
    public final RelativeLayout layoutDrawerRight;

    @NonNull
    public final LinearLayout layoutSearchKey;

    @NonNull
    public final LinearLayout layoutSelectDistance;

    @NonNull
    public final LinearLayout layoutSelectFilter;

    @NonNull
    public final LinearLayout layoutSelectLot;

    @NonNull
    public final LinearLayout layoutSelectTime;

    @NonNull
    public final LinearLayout layoutSelector;

    @NonNull
    public final LinearLayout layoutText;

    @NonNull
    public final LinearLayout layoutTop;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final TextView tvHint;

    @NonNull
    public final TextView tvSearchKey;

    /**
     * Typed only as View, so any view class carrying this id is accepted.
     */
    @NonNull
    public final View viewImmersion;

    /**
     * Private so that bind is the only way to build a binding, and bind has already checked every
     * argument; the constructor itself only stores them.
     */
    private FragmentPatrolTifList2Binding(@NonNull DrawerLayout rootView, @NonNull ImageView btnBack,
            @NonNull EditText etSearchShow, @NonNull FrameLayout frameDrawerRight,
            @NonNull ImageView imgMap, @NonNull ImageView imgSelectDistance,
            @NonNull ImageView imgSelectTime, @NonNull LinearLayout layoutArea,
            @NonNull DrawerLayout layoutDrawer, @NonNull RelativeLayout layoutDrawerRight,
            @NonNull LinearLayout layoutSearchKey, @NonNull LinearLayout layoutSelectDistance,
            @NonNull LinearLayout layoutSelectFilter, @NonNull LinearLayout layoutSelectLot,
            @NonNull LinearLayout layoutSelectTime, @NonNull LinearLayout layoutSelector,
            @NonNull LinearLayout layoutText, @NonNull LinearLayout layoutTop,
            @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
            @NonNull TextView tvHint, @NonNull TextView tvSearchKey,
            @NonNull View viewImmersion) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.etSearchShow = etSearchShow;
        this.frameDrawerRight = frameDrawerRight;
        this.imgMap = imgMap;
        this.imgSelectDistance = imgSelectDistance;
        this.imgSelectTime = imgSelectTime;
        this.layoutArea = layoutArea;
        this.layoutDrawer = layoutDrawer;
        this.layoutDrawerRight = layoutDrawerRight;
        this.layoutSearchKey = layoutSearchKey;
        this.layoutSelectDistance = layoutSelectDistance;
        this.layoutSelectFilter = layoutSelectFilter;
        this.layoutSelectLot = layoutSelectLot;
        this.layoutSelectTime = layoutSelectTime;
        this.layoutSelector = layoutSelector;
        this.layoutText = layoutText;
        this.layoutTop = layoutTop;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.tvHint = tvHint;
        this.tvSearchKey = tvSearchKey;
        this.viewImmersion = viewImmersion;
    }

    /**
     * Returns the root that was passed to bind, narrowed to DrawerLayout through the covariant
     * override of ViewBinding.getRoot.
     */
    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout parameters from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static FragmentPatrolTifList2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPatrolTifList2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation always passes false for attaching, even when attachToParent is true, so a
        // non-null parent only supplies layout parameters here; attaching happens separately
        // below.
        View root = inflater.inflate(R.layout.fragment_patrol_tif_list2, parent, false);
        // When attachToParent is true, parent must be non-null, because it is dereferenced
        // directly here.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attachment, so a missing view throws only after the root has
        // already been added to parent.
        return bind(root);
    }

    /**
     * Works on any root inflated from this layout, including one inflated elsewhere; the root must
     * be a DrawerLayout, or the casts below throw ClassCastException.
     */
    @NonNull
    public static FragmentPatrolTifList2Binding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        // The labeled block acts as a single error exit: each lookup first stores its id in id, so
        // breaking out leaves id naming the view that failed. For example, if btn_back and tvHint
        // are both absent, btn_back is checked first and is the one reported.
        missingId: {
            id = R.id.btn_back;
            // findChildViewById searches the root's descendants and returns null when nothing
            // matches; assigning to an ImageView casts the result, so a view of another class with
            // this id throws ClassCastException instead of reaching the null check.
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.etSearchShow;
            EditText etSearchShow = ViewBindings.findChildViewById(rootView, id);
            if (etSearchShow == null) {
                break missingId;
            }

            id = R.id.frameDrawerRight;
            FrameLayout frameDrawerRight = ViewBindings.findChildViewById(rootView, id);
            if (frameDrawerRight == null) {
                break missingId;
            }

            id = R.id.imgMap;
            ImageView imgMap = ViewBindings.findChildViewById(rootView, id);
            if (imgMap == null) {
                break missingId;
            }

            id = R.id.imgSelectDistance;
            ImageView imgSelectDistance = ViewBindings.findChildViewById(rootView, id);
            if (imgSelectDistance == null) {
                break missingId;
            }

            id = R.id.imgSelectTime;
            ImageView imgSelectTime = ViewBindings.findChildViewById(rootView, id);
            if (imgSelectTime == null) {
                break missingId;
            }

            id = R.id.layoutArea;
            LinearLayout layoutArea = ViewBindings.findChildViewById(rootView, id);
            if (layoutArea == null) {
                break missingId;
            }

            // The root itself fills this slot; it is neither searched for nor null-checked, and
            // the cast throws ClassCastException if the root is not a DrawerLayout.
            DrawerLayout layoutDrawer = (DrawerLayout) rootView;

            id = R.id.layoutDrawerRight;
            RelativeLayout layoutDrawerRight = ViewBindings.findChildViewById(rootView, id);
            if (layoutDrawerRight == null) {
                break missingId;
            }

            id = R.id.layoutSearchKey;
            LinearLayout layoutSearchKey = ViewBindings.findChildViewById(rootView, id);
            if (layoutSearchKey == null) {
                break missingId;
            }

            id = R.id.layoutSelectDistance;
            LinearLayout layoutSelectDistance = ViewBindings.findChildViewById(rootView, id);
            if (layoutSelectDistance == null) {
                break missingId;
            }

            id = R.id.layoutSelectFilter;
            LinearLayout layoutSelectFilter = ViewBindings.findChildViewById(rootView, id);
            if (layoutSelectFilter == null) {
                break missingId;
            }

            id = R.id.layoutSelectLot;
            LinearLayout layoutSelectLot = ViewBindings.findChildViewById(rootView, id);
            if (layoutSelectLot == null) {
                break missingId;
            }

            id = R.id.layoutSelectTime;
            LinearLayout layoutSelectTime = ViewBindings.findChildViewById(rootView, id);
            if (layoutSelectTime == null) {
                break missingId;
            }

            id = R.id.layoutSelector;
            LinearLayout layoutSelector = ViewBindings.findChildViewById(rootView, id);
            if (layoutSelector == null) {
                break missingId;
            }

            id = R.id.layoutText;
            LinearLayout layoutText = ViewBindings.findChildViewById(rootView, id);
            if (layoutText == null) {
                break missingId;
            }

            id = R.id.layoutTop;
            LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
            if (layoutTop == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.tvHint;
            TextView tvHint = ViewBindings.findChildViewById(rootView, id);
            if (tvHint == null) {
                break missingId;
            }

            id = R.id.tvSearchKey;
            TextView tvSearchKey = ViewBindings.findChildViewById(rootView, id);
            if (tvSearchKey == null) {
                break missingId;
            }

            id = R.id.viewImmersion;
            View viewImmersion = ViewBindings.findChildViewById(rootView, id);
            if (viewImmersion == null) {
                break missingId;
            }

            // Reached only after every lookup has succeeded; the argument order must match the
            // constructor's parameter order, since many parameters share the type LinearLayout and
            // a swap would still compile.
            return new FragmentPatrolTifList2Binding((DrawerLayout) rootView, btnBack, etSearchShow,
                    frameDrawerRight, imgMap, imgSelectDistance, imgSelectTime, layoutArea,
                    layoutDrawer, layoutDrawerRight, layoutSearchKey, layoutSelectDistance,
                    layoutSelectFilter, layoutSelectLot, layoutSelectTime, layoutSelector,
                    layoutText, layoutTop, recyclerView, refreshLayout, tvHint, tvSearchKey,
                    viewImmersion);
        }
        // getResourceName yields the full package:type/entry name for the failing id, so the
        // message points at the exact layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as a NullPointerException rather than a null return, so callers
        // get either a complete binding or an exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
