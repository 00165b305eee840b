/*
 * Binds the activity_equipment_item layout, a LinearLayout root with one FieldView child. bind
 * finds that child and builds the binding, or throws naming the missing ID; inflate creates the
 * tree first and then defers to bind.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.gt.base.view.FieldView;

/**
 * A view binding class for the layout {@code activity_equipment_item.xml}.
 */
public final class ActivityEquipmentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FieldView fieldView;

  private ActivityEquipmentItemBinding(@NonNull LinearLayout rootView,
      @NonNull FieldView fieldView) {
    this.rootView = rootView;
    this.fieldView = fieldView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEquipmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEquipmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_equipment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEquipmentItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fieldView;
      FieldView fieldView = ViewBindings.findChildViewById(rootView, id);
      if (fieldView == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other type throws ClassCastException
      // here.
      return new ActivityEquipmentItemBinding((LinearLayout) rootView, fieldView);
    }
    // getResourceName converts the numeric ID into its full resource name so the exception reads
    // as text rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
