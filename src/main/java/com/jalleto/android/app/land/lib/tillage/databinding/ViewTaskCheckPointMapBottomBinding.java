/*
 * Binds the view_task_check_point_map_bottom layout, a LinearLayout root that holds a
 * RelativeLayout, two LinearLayouts and a TextView. inflate produces the view tree and forwards
 * its root to bind. bind finds the four children in a fixed order and returns a binding only when
 * all of them are present; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;

public final class ViewTaskCheckPointMapBottomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Because the lookup result is assigned to a RelativeLayout, a view with the layoutButton id
     * that is of another class fails with ClassCastException rather than the missing-view
     * exception.
     */
    @NonNull
    public final RelativeLayout layoutButton;

    @NonNull
    public final LinearLayout layoutFeedback;

    @NonNull
    public final LinearLayout layoutNavigation;

    @NonNull
    public final TextView tvFeedback;

    private ViewTaskCheckPointMapBottomBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout layoutButton, @NonNull LinearLayout layoutFeedback,
            @NonNull LinearLayout layoutNavigation, @NonNull TextView tvFeedback) {
        this.rootView = rootView;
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
    public static ViewTaskCheckPointMapBottomBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into layout params until
        // the caller adds it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTaskCheckPointMapBottomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so this call returns the root itself, which bind needs; when
        // attachToParent is true the root is added below, and parent must then be non-null.
        View root = inflater.inflate(R.layout.view_task_check_point_map_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTaskCheckPointMapBottomBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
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

            return new ViewTaskCheckPointMapBottomBinding((LinearLayout) rootView, layoutButton,
                    layoutFeedback, layoutNavigation, tvFeedback);
        }
        // Reached only by a break, with id set to the first child in this order that was not
        // found; for example, a missing tvFeedback after three found children gives a message
        // ending in its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
