/*
 * Binds the view_base_map layout, whose root is a DrawerLayout, into one object with a final field
 * for each required child view. Both inflate overloads build the view tree and hand its root to
 * bind. bind looks up each child by ID in a fixed order and binds the three included sub-layouts
 * through their own bind methods. It then either returns a fully populated instance or throws on
 * the first ID it cannot find. Instances never change after construction; callers reach the tree
 * through getRoot and the public fields.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseMapBinding implements ViewBinding {
    /**
     * Holds the same DrawerLayout object as drawerBaseLayout, because bind passes the cast root
     * for both; it stays private and is reached through getRoot.
     */
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final CoordinatorLayout coordinatorBaseLayout;

    /**
     * Not searched by ID: bind fills it by casting the root view itself, so it is always the
     * object getRoot returns.
     */
    @NonNull
    public final DrawerLayout drawerBaseLayout;

    @NonNull
    public final FrameLayout frameBaseBottom;

    @NonNull
    public final FrameLayout frameBaseDrawer;

    @NonNull
    public final FrameLayout frameBaseFull;

    @NonNull
    public final ImageView imgBaseCompass;

    @NonNull
    public final ImageView imgBaseGps;

    /**
     * Holds a nested binding rather than a view; the included layout's children are reached
     * through that binding's own fields, and its getRoot gives the included view.
     */
    @NonNull
    public final ViewBaseMapPrevNextBinding includeBasePrevNext;

    @NonNull
    public final ViewBaseMapSearchBinding includeBaseSearch;

    @NonNull
    public final ViewBaseMapSearchHistoryBinding includeBaseSearchHis;

    @NonNull
    public final LinearLayout layoutBaseBottomContentBg;

    @NonNull
    public final LinearLayout layoutBaseBottomRelative;

    @NonNull
    public final LinearLayout layoutBaseBottomSheet;

    @NonNull
    public final LinearLayout layoutBaseCustomBottom;

    @NonNull
    public final RelativeLayout layoutBaseCustomFull;

    @NonNull
    public final LinearLayout layoutBaseDrawer;

    @NonNull
    public final RelativeLayout layoutBaseFull;

    /**
     * Separate from includeBasePrevNext: this LinearLayout is found under its own ID in this
     * layout, not taken from the nested binding.
     */
    @NonNull
    public final LinearLayout layoutBasePrevNext;

    @NonNull
    public final LinearLayout layoutBaseResult;

    @NonNull
    public final LinearLayout layoutBaseRight;

    @NonNull
    public final LinearLayout layoutBaseSearch;

    @NonNull
    public final TextView tvBaseBottom;

    @NonNull
    public final TextView tvBaseHint;

    @NonNull
    public final View viewBaseBottomHandle;

    /**
     * Typed only as View, so the lookup accepts any widget class under this ID.
     */
    @NonNull
    public final View viewBaseImmersion;

    @NonNull
    public final View viewBaseImmersionDrawer;

    private ViewBaseMapBinding(@NonNull DrawerLayout rootView,
            @NonNull CoordinatorLayout coordinatorBaseLayout,
            @NonNull DrawerLayout drawerBaseLayout, @NonNull FrameLayout frameBaseBottom,
            @NonNull FrameLayout frameBaseDrawer, @NonNull FrameLayout frameBaseFull,
            @NonNull ImageView imgBaseCompass, @NonNull ImageView imgBaseGps,
            @NonNull ViewBaseMapPrevNextBinding includeBasePrevNext,
            @NonNull ViewBaseMapSearchBinding includeBaseSearch,
            @NonNull ViewBaseMapSearchHistoryBinding includeBaseSearchHis,
            @NonNull LinearLayout layoutBaseBottomContentBg,
            @NonNull LinearLayout layoutBaseBottomRelative,
            @NonNull LinearLayout layoutBaseBottomSheet,
            @NonNull LinearLayout layoutBaseCustomBottom,
            @NonNull RelativeLayout layoutBaseCustomFull, @NonNull LinearLayout layoutBaseDrawer,
            @NonNull RelativeLayout layoutBaseFull, @NonNull LinearLayout layoutBasePrevNext,
            @NonNull LinearLayout layoutBaseResult, @NonNull LinearLayout layoutBaseRight,
            @NonNull LinearLayout layoutBaseSearch, @NonNull TextView tvBaseBottom,
            @NonNull TextView tvBaseHint, @NonNull View viewBaseBottomHandle,
            @NonNull View viewBaseImmersion, @NonNull View viewBaseImmersionDrawer) {
        this.rootView = rootView;
        this.coordinatorBaseLayout = coordinatorBaseLayout;
        this.drawerBaseLayout = drawerBaseLayout;
        this.frameBaseBottom = frameBaseBottom;
        this.frameBaseDrawer = frameBaseDrawer;
        this.frameBaseFull = frameBaseFull;
        this.imgBaseCompass = imgBaseCompass;
        this.imgBaseGps = imgBaseGps;
        this.includeBasePrevNext = includeBasePrevNext;
        this.includeBaseSearch = includeBaseSearch;
        this.includeBaseSearchHis = includeBaseSearchHis;
        this.layoutBaseBottomContentBg = layoutBaseBottomContentBg;
        this.layoutBaseBottomRelative = layoutBaseBottomRelative;
        this.layoutBaseBottomSheet = layoutBaseBottomSheet;
        this.layoutBaseCustomBottom = layoutBaseCustomBottom;
        this.layoutBaseCustomFull = layoutBaseCustomFull;
        this.layoutBaseDrawer = layoutBaseDrawer;
        this.layoutBaseFull = layoutBaseFull;
        this.layoutBasePrevNext = layoutBasePrevNext;
        this.layoutBaseResult = layoutBaseResult;
        this.layoutBaseRight = layoutBaseRight;
        this.layoutBaseSearch = layoutBaseSearch;
        this.tvBaseBottom = tvBaseBottom;
        this.tvBaseHint = tvBaseHint;
        this.viewBaseBottomHandle = viewBaseBottomHandle;
        this.viewBaseImmersion = viewBaseImmersion;
        this.viewBaseImmersionDrawer = viewBaseImmersionDrawer;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        // Typed as DrawerLayout, narrowing the ViewBinding return type, so callers can use drawer
        // methods on the root without a cast.
        return rootView;
    }

    /**
     * With no parent, the view is not attached and its root gets no layout params from a parent,
     * so the caller must add getRoot() to a container itself.
     */
    @NonNull
    public static ViewBaseMapBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent together with false, so no attach is attempted and the null parent
        // is never dereferenced.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseMapBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, because LayoutInflater.inflate returns the
        // parent rather than the new view when asked to attach; the parent here only supplies
        // layout params for the root.
        View root = inflater.inflate(R.layout.view_base_map, parent, false);
        // Attaching happens by hand after inflation; passing true with a null parent throws
        // NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the inflated root itself, whether or not it was attached.
        return bind(root);
    }

    /**
     * Accepts a view already inflated from view_base_map, such as one set as an activity's
     * content; the children are searched below rootView.
     */
    @NonNull
    public static ViewBaseMapBinding bind(@NonNull View rootView) {
        // Set before each lookup, so when a lookup fails and control leaves the block, id still
        // names the view that was not found.
        int id;
        // Labeled block used as a single failure exit: every null result breaks out here, and
        // success returns from inside, so the code after the block runs only for a missing view.
        missingId: {
            // Lookups run in a fixed order and stop at the first failure; if both frameBaseDrawer
            // and tvBaseHint were absent, only frameBaseDrawer would be reported.
            id = R.id.coordinatorBaseLayout;
            CoordinatorLayout coordinatorBaseLayout = ViewBindings.findChildViewById(rootView, id);
            if (coordinatorBaseLayout == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so no missing-ID error can arise for it; a
            // view that is not a DrawerLayout fails here with ClassCastException instead.
            DrawerLayout drawerBaseLayout = (DrawerLayout) rootView;

            id = R.id.frameBaseBottom;
            FrameLayout frameBaseBottom = ViewBindings.findChildViewById(rootView, id);
            if (frameBaseBottom == null) {
                break missingId;
            }

            id = R.id.frameBaseDrawer;
            FrameLayout frameBaseDrawer = ViewBindings.findChildViewById(rootView, id);
            if (frameBaseDrawer == null) {
                break missingId;
            }

            id = R.id.frameBaseFull;
            FrameLayout frameBaseFull = ViewBindings.findChildViewById(rootView, id);
            if (frameBaseFull == null) {
                break missingId;
            }

            id = R.id.imgBaseCompass;
            ImageView imgBaseCompass = ViewBindings.findChildViewById(rootView, id);
            if (imgBaseCompass == null) {
                break missingId;
            }

            id = R.id.imgBaseGps;
            ImageView imgBaseGps = ViewBindings.findChildViewById(rootView, id);
            if (imgBaseGps == null) {
                break missingId;
            }

            // Included layouts are fetched as plain View, since only the include's root is known
            // at this level.
            id = R.id.includeBasePrevNext;
            View includeBasePrevNext = ViewBindings.findChildViewById(rootView, id);
            if (includeBasePrevNext == null) {
                break missingId;
            }
            // The nested bind checks the included layout's own children and can throw the same
            // kind of error, naming an ID from that layout rather than one from this list.
            ViewBaseMapPrevNextBinding binding_includeBasePrevNext = ViewBaseMapPrevNextBinding.bind(includeBasePrevNext);

            id = R.id.includeBaseSearch;
            View includeBaseSearch = ViewBindings.findChildViewById(rootView, id);
            if (includeBaseSearch == null) {
                break missingId;
            }
            ViewBaseMapSearchBinding binding_includeBaseSearch = ViewBaseMapSearchBinding.bind(includeBaseSearch);

            id = R.id.includeBaseSearchHis;
            View includeBaseSearchHis = ViewBindings.findChildViewById(rootView, id);
            if (includeBaseSearchHis == null) {
                break missingId;
            }
            ViewBaseMapSearchHistoryBinding binding_includeBaseSearchHis = ViewBaseMapSearchHistoryBinding.bind(includeBaseSearchHis);

            id = R.id.layoutBaseBottomContentBg;
            LinearLayout layoutBaseBottomContentBg = ViewBindings.findChildViewById(rootView, id);
            if (layoutBaseBottomContentBg == null) {
                break missingId;
            }

            id = R.id.layoutBaseBottomRelative;
            LinearLayout layoutBaseBottomRelative = ViewBindings.findChildViewById(rootView, id);
            if (layoutBaseBottomRelative == null) {
                break missingId;
            }

            id = R.id.layoutBaseBottomSheet;
            LinearLayout layoutBaseBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (layoutBaseBottomSheet == null) {
                break missingId;
            }

            id = R.id.layoutBaseCustomBottom;
            LinearLayout layoutBaseCustomBottom = ViewBindings.findChildViewById(rootView, id);
            if (layoutBaseCustomBottom == null) {
                break missingId;
            }

            id = R.id.layoutBaseCustomFull;
            RelativeLayout layoutBaseCustomFull = ViewBindings.findChildViewById(rootView, id);
            if (layoutBaseCustomFull == null) {
                break missingId;
            }

            id = R.id.layoutBaseDrawer;
            LinearLayout layoutBaseDrawer = ViewBindings.findChildViewById(rootView, id);
            if (layoutBaseDrawer == null) {
                break missingId;
            }

            id = R.id.layoutBaseFull;
            RelativeLayout layoutBaseFull = ViewBindings.findChildViewById(rootView, id);
            if (layoutBaseFull == null) {
                break missingId;
            }

            id = R.id.layoutBasePrevNext;
            LinearLayout layoutBasePrevNext = ViewBindings.findChildViewById(rootView, id);
            if (layoutBasePrevNext == null) {
                break missingId;
            }

            id = R.id.layoutBaseResult;
            LinearLayout layoutBaseResult = ViewBindings.findChildViewById(rootView, id);
            if (layoutBaseResult == null) {
                break missingId;
            }

            id = R.id.layoutBaseRight;
            LinearLayout layoutBaseRight = ViewBindings.findChildViewById(rootView, id);
            if (layoutBaseRight == null) {
                break missingId;
            }

            id = R.id.layoutBaseSearch;
            LinearLayout layoutBaseSearch = ViewBindings.findChildViewById(rootView, id);
            if (layoutBaseSearch == null) {
                break missingId;
            }

            id = R.id.tvBaseBottom;
            TextView tvBaseBottom = ViewBindings.findChildViewById(rootView, id);
            if (tvBaseBottom == null) {
                break missingId;
            }

            id = R.id.tvBaseHint;
            TextView tvBaseHint = ViewBindings.findChildViewById(rootView, id);
            if (tvBaseHint == null) {
                break missingId;
            }

            id = R.id.viewBaseBottomHandle;
            View viewBaseBottomHandle = ViewBindings.findChildViewById(rootView, id);
            if (viewBaseBottomHandle == null) {
                break missingId;
            }

            id = R.id.viewBaseImmersion;
            View viewBaseImmersion = ViewBindings.findChildViewById(rootView, id);
            if (viewBaseImmersion == null) {
                break missingId;
            }

            id = R.id.viewBaseImmersionDrawer;
            View viewBaseImmersionDrawer = ViewBindings.findChildViewById(rootView, id);
            if (viewBaseImmersionDrawer == null) {
                break missingId;
            }

            // Reached only when all 25 ID lookups have succeeded; rootView is cast again and
            // stored as the private root, so it and drawerBaseLayout point at one object.
            return new ViewBaseMapBinding((DrawerLayout) rootView, coordinatorBaseLayout, drawerBaseLayout,
                    frameBaseBottom, frameBaseDrawer, frameBaseFull, imgBaseCompass, imgBaseGps,
                    binding_includeBasePrevNext, binding_includeBaseSearch, binding_includeBaseSearchHis,
                    layoutBaseBottomContentBg, layoutBaseBottomRelative, layoutBaseBottomSheet,
                    layoutBaseCustomBottom, layoutBaseCustomFull, layoutBaseDrawer, layoutBaseFull,
                    layoutBasePrevNext, layoutBaseResult, layoutBaseRight, layoutBaseSearch,
                    tvBaseBottom, tvBaseHint, viewBaseBottomHandle, viewBaseImmersion,
                    viewBaseImmersionDrawer);
        }
        // Turns the failed id into its full resource name; for a missing imgBaseGps, the message
        // ends in the package name followed by :id/imgBaseGps.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, so a layout that lacks a required view fails when bind
        // runs rather than at first use of a field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
