/*
 * Binds the view_task_farm_monitor_map_bottom layout. inflate builds the tree and passes its root
 * to bind. bind finds five required views by id in a fixed order and wraps them, with the root
 * LinearLayout, in an object whose fields never change, or throws NullPointerException naming the
 * first id it did not find.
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

public final class ViewTaskFarmMonitorMapBottomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgFlow;

    /**
     * Typed RelativeLayout and looked up by the id layoutButton, unlike the same-named
     * LinearLayout in the detail binding, which comes from layout_button.
     */
    @NonNull
    public final RelativeLayout layoutButton;

    @NonNull
    public final LinearLayout layoutFeedback;

    @NonNull
    public final LinearLayout layoutNavigation;

    @NonNull
    public final TextView tvFeedback;

    /**
     * Private, so the only way in is bind, which has already checked every argument for null.
     */
    private ViewTaskFarmMonitorMapBottomBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgFlow,
            @NonNull RelativeLayout layoutButton, @NonNull LinearLayout layoutFeedback,
            @NonNull LinearLayout layoutNavigation, @NonNull TextView tvFeedback) {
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
    public static ViewTaskFarmMonitorMapBottomBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the tree is left detached and its root layout_* attributes
        // go unresolved.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTaskFarmMonitorMapBottomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies LayoutParams here; attaching is done by hand so the returned
        // root is the layout's own view. A true attachToParent with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.view_task_farm_monitor_map_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTaskFarmMonitorMapBottomBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // id is set before each lookup, so on break it names the first absent view in this order;
        // if imgFlow and tvFeedback are both missing, imgFlow is reported.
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

            // Reached only after all five lookups succeed; a root that is not a LinearLayout fails
            // here with ClassCastException.
            return new ViewTaskFarmMonitorMapBottomBinding((LinearLayout) rootView, imgFlow, layoutButton,
                    layoutFeedback, layoutNavigation, tvFeedback);
        }
        // getResourceName converts the saved id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
