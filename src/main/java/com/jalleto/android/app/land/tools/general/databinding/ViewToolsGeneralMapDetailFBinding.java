/*
 * Binds the view_tools_general_map_detail_f layout, whose LinearLayout root contains one required
 * FieldView. Both inflate overloads lead to bind. bind finds that view by id, fails with a
 * NullPointerException naming the id when it is absent, and otherwise stores it beside the root.
 */
package com.jalleto.android.app.land.tools.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.tools.general.R;
import com.jalleto.android.gt.base.view.FieldView;

public final class ViewToolsGeneralMapDetailFBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FieldView fieldView;

  private ViewToolsGeneralMapDetailFBinding(@NonNull LinearLayout rootView,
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
  public static ViewToolsGeneralMapDetailFBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolsGeneralMapDetailFBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params but is not attached to by the inflater; attaching, if asked,
    // happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_tools_general_map_detail_f, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolsGeneralMapDetailFBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.fieldView;
      // Searches under rootView for this id. A null result sends control past the block to the
      // error path, with id still holding this id.
      FieldView fieldView = ViewBindings.findChildViewById(rootView, id);
      if (fieldView == null) {
        break missingId;
      }

      // The root must also be a LinearLayout, or this cast throws ClassCastException.
      return new ViewToolsGeneralMapDetailFBinding((LinearLayout) rootView, fieldView);
    }
    // Only reached when fieldView is absent, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
