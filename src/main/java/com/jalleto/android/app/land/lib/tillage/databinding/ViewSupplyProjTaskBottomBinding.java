/*
 * Binds the view_supply_proj_task_bottom layout, which has two TextViews and a LinearLayout under
 * a LinearLayout root. inflate turns the layout into views and passes the root to bind. bind finds
 * each child by id in a fixed order and either returns a complete binding or throws a
 * NullPointerException naming the first missing id.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;

public final class ViewSupplyProjTaskBottomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnViewCancel;

    @NonNull
    public final TextView btnViewOpe;

    @NonNull
    public final LinearLayout layoutButton;

    private ViewSupplyProjTaskBottomBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnViewCancel, @NonNull TextView btnViewOpe,
            @NonNull LinearLayout layoutButton) {
        this.rootView = rootView;
        this.btnViewCancel = btnViewCancel;
        this.btnViewOpe = btnViewOpe;
        this.layoutButton = layoutButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSupplyProjTaskBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSupplyProjTaskBottomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the root pick up layout params from its XML
        // attributes while the call still returns the root itself; the root is then added by hand,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_supply_proj_task_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSupplyProjTaskBottomBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnViewCancel;
            TextView btnViewCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnViewCancel == null) {
                break missingId;
            }

            id = R.id.btnViewOpe;
            TextView btnViewOpe = ViewBindings.findChildViewById(rootView, id);
            if (btnViewOpe == null) {
                break missingId;
            }

            // The id looked up here is layout_button while the field is layoutButton, so renaming
            // that id in the layout has to be matched on this line.
            id = R.id.layout_button;
            LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
            if (layoutButton == null) {
                break missingId;
            }

            return new ViewSupplyProjTaskBottomBinding((LinearLayout) rootView, btnViewCancel,
                    btnViewOpe, layoutButton);
        }
        // Reached only through a break, when id holds the first id that was not found, in the
        // order btnViewCancel, btnViewOpe, layout_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
