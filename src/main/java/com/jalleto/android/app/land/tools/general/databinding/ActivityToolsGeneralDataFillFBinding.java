/*
 * Binds the activity_tools_general_data_fill_f layout, which must have a LinearLayout root
 * containing a FieldView and a TextView. The inflate methods inflate the layout detached,
 * optionally add it to a parent, and pass the root to bind. bind resolves both children by id and
 * fails with a NullPointerException naming the first missing id.
 */
package com.jalleto.android.app.land.tools.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.tools.general.R;
import com.jalleto.android.gt.base.view.FieldView;

/**
 * A view binding for the <code>R.layout.activity_tools_general_data_fill_f</code> under <code>res/layout</code>
 */
public final class ActivityToolsGeneralDataFillFBinding implements ViewBinding {
  /**
   * Holds the same object bind receives, returned through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FieldView fieldView;

  @NonNull
  public final TextView tvGroup;

  private ActivityToolsGeneralDataFillFBinding(@NonNull LinearLayout rootView,
      @NonNull FieldView fieldView, @NonNull TextView tvGroup) {
    this.rootView = rootView;
    this.fieldView = fieldView;
    this.tvGroup = tvGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolsGeneralDataFillFBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolsGeneralDataFillFBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns this layout's root for bind. Attaching
    // happens separately, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_tools_general_data_fill_f, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolsGeneralDataFillFBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The lookup order is fieldView, then tvGroup; a break leaves id set to the lookup that found
    // nothing.
    missingId: {
      id = R.id.fieldView;
      FieldView fieldView = ViewBindings.findChildViewById(rootView, id);
      if (fieldView == null) {
        break missingId;
      }

      id = R.id.tvGroup;
      TextView tvGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      // The root is cast only after both lookups pass, so a wrongly typed root gives
      // ClassCastException, not the missing-view message.
      return new ActivityToolsGeneralDataFillFBinding((LinearLayout) rootView, fieldView,
          tvGroup);
    }
    // Converts the failed numeric id into its package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
