/*
 * Gives typed access to the views of the view_task_supply_farm_plot_detail layout, whose root is a
 * LinearLayout. Both inflate overloads create the layout and pass its root to bind. bind finds two
 * ButtonView, four FieldView and two LinearLayout children by id and passes them to the private
 * constructor, or throws a NullPointerException naming the first id it cannot find. The fields are
 * final and are set once.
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
import com.jalleto.android.gt.base.view.ButtonView;
import com.jalleto.android.gt.base.view.FieldView;

public final class ViewTaskSupplyFarmPlotDetailBinding implements ViewBinding {
    /**
     * The inflated layout root, returned by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ButtonView btnViewSave;

    @NonNull
    public final ButtonView btnViewUpload;

    @NonNull
    public final FieldView fieldDkmj;

    @NonNull
    public final FieldView fieldDkxh;

    @NonNull
    public final FieldView fieldDl;

    @NonNull
    public final FieldView fieldTblx;

    /**
     * Filled from the layout id layout_button, not layoutButton, so it is the layout_button id
     * that the layout must keep.
     */
    @NonNull
    public final LinearLayout layoutButton;

    @NonNull
    public final LinearLayout layoutNavigation;

    /**
     * Private, so instances come only from bind, after every child has been found.
     */
    private ViewTaskSupplyFarmPlotDetailBinding(@NonNull LinearLayout rootView,
            @NonNull ButtonView btnViewSave, @NonNull ButtonView btnViewUpload,
            @NonNull FieldView fieldDkmj, @NonNull FieldView fieldDkxh, @NonNull FieldView fieldDl,
            @NonNull FieldView fieldTblx, @NonNull LinearLayout layoutButton,
            @NonNull LinearLayout layoutNavigation) {
      this.rootView = rootView;
      this.btnViewSave = btnViewSave;
      this.btnViewUpload = btnViewUpload;
      this.fieldDkmj = fieldDkmj;
      this.fieldDkxh = fieldDkxh;
      this.fieldDl = fieldDl;
      this.fieldTblx = fieldTblx;
      this.layoutButton = layoutButton;
      this.layoutNavigation = layoutNavigation;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ViewTaskSupplyFarmPlotDetailBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTaskSupplyFarmPlotDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so the layout root is returned; attaching to parent happens below
      // and needs a non-null parent.
      View root = inflater.inflate(R.layout.view_task_supply_farm_plot_detail, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ViewTaskSupplyFarmPlotDetailBinding bind(@NonNull View rootView) {
      // Leaves the block with the id of the first missing view.
      int id;
      missingId: {
        // Searched in a fixed order, stopping at the first miss. If btnViewSave is found but
        // btnViewUpload is not, id is R.id.btnViewUpload when the block is left, and that name
        // appears in the message.
        id = R.id.btnViewSave;
        ButtonView btnViewSave = ViewBindings.findChildViewById(rootView, id);
        if (btnViewSave == null) {
          break missingId;
        }

        id = R.id.btnViewUpload;
        ButtonView btnViewUpload = ViewBindings.findChildViewById(rootView, id);
        if (btnViewUpload == null) {
          break missingId;
        }

        id = R.id.fieldDkmj;
        FieldView fieldDkmj = ViewBindings.findChildViewById(rootView, id);
        if (fieldDkmj == null) {
          break missingId;
        }

        id = R.id.fieldDkxh;
        FieldView fieldDkxh = ViewBindings.findChildViewById(rootView, id);
        if (fieldDkxh == null) {
          break missingId;
        }

        id = R.id.fieldDl;
        FieldView fieldDl = ViewBindings.findChildViewById(rootView, id);
        if (fieldDl == null) {
          break missingId;
        }

        id = R.id.fieldTblx;
        FieldView fieldTblx = ViewBindings.findChildViewById(rootView, id);
        if (fieldTblx == null) {
          break missingId;
        }

        // Uses the underscored id layout_button, unlike the camel-case ids around it.
        id = R.id.layout_button;
        LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
        if (layoutButton == null) {
          break missingId;
        }

        id = R.id.layoutNavigation;
        LinearLayout layoutNavigation = ViewBindings.findChildViewById(rootView, id);
        if (layoutNavigation == null) {
          break missingId;
        }

        // A root that is not a LinearLayout makes this cast throw ClassCastException even after
        // every lookup succeeded.
        return new ViewTaskSupplyFarmPlotDetailBinding((LinearLayout) rootView, btnViewSave,
            btnViewUpload, fieldDkmj, fieldDkxh, fieldDl, fieldTblx, layoutButton,
            layoutNavigation);
      }
      // Reached only by a break; converts the remembered int id into its full resource name for
      // the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
