/*
 * Binds the view_task_non_farm3_map_bottom layout to typed references. inflate builds the view
 * tree and hands its root to bind, which looks up five child views by id and stores them in final
 * fields next to the root. A layout lacking any of those ids fails inside bind, not on later field
 * access.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;

public final class ViewTaskNonFarm3MapBottomBinding implements ViewBinding {

    /**
     * The same view bind received, cast to LinearLayout; getRoot hands it back unchanged.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgFlow;

    @NonNull
    public final RelativeLayout layoutButton;

    @NonNull
    public final LinearLayout layoutFeedback;

    @NonNull
    public final LinearLayout layoutNavigation;

    @NonNull
    public final TextView tvFeedback;

    /**
     * Private, so every instance comes through bind, which has already checked that all five views
     * exist.
     */
    private ViewTaskNonFarm3MapBottomBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imgFlow, @NonNull RelativeLayout layoutButton,
            @NonNull LinearLayout layoutFeedback, @NonNull LinearLayout layoutNavigation,
            @NonNull TextView tvFeedback) {
        this.rootView = rootView;
        this.imgFlow = imgFlow;
        this.layoutButton = layoutButton;
        this.layoutFeedback = layoutFeedback;
        this.layoutNavigation = layoutNavigation;
        this.tvFeedback = tvFeedback;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTaskNonFarm3MapBottomBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes from the XML produce no LayoutParams, and
        // the view stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTaskNonFarm3MapBottomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets parent build LayoutParams for the root without attaching
        // it; addView below does any attaching, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.view_task_non_farm3_map_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTaskNonFarm3MapBottomBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view; id then holds its resource id.
        int id;
        missingId: {
            id = R.id.imgFlow;
            ImageView imgFlow = ViewBindings.findChildViewById(rootView, id);
            if (imgFlow == null) {
                break missingId;
            }

            id = R.id.layoutButton;
            RelativeLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
            if (layoutButton == null) {
                break missingId;
            }

            id = R.id.layoutFeedback;
            LinearLayout layoutFeedback = ViewBindings.findChildViewById(rootView, id);
            if (layoutFeedback == null) {
                break missingId;
            }

            id = R.id.layoutNavigation;
            LinearLayout layoutNavigation = ViewBindings.findChildViewById(rootView, id);
            if (layoutNavigation == null) {
                break missingId;
            }

            id = R.id.tvFeedback;
            TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
            if (tvFeedback == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a LinearLayout; any other root
            // type throws ClassCastException here.
            return new ViewTaskNonFarm3MapBottomBinding((LinearLayout) rootView, imgFlow,
                    layoutButton, layoutFeedback, layoutNavigation, tvFeedback);
        }
        // Example: if layoutButton is absent, the block exits with id = R.id.layoutButton,
        // getResourceName returns a name of the form <package>:id/layoutButton, and that name ends
        // the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
