/*
 * Binds the view_base_field_option layout, exposing the root plus layoutValue, tvLabel, tvRequired
 * and viewLine as fields fixed at construction. The private constructor is reached only from bind,
 * so every instance has all four children present. inflate builds the tree first and then
 * delegates to bind.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseFieldOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like the other child fields, found by id under the root in bind; never null on a constructed
   * instance.
   */
  @NonNull
  public final LinearLayout layoutValue;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvRequired;

  @NonNull
  public final View viewLine;

  private ViewBaseFieldOptionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutValue, @NonNull TextView tvLabel, @NonNull TextView tvRequired,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.layoutValue = layoutValue;
    this.tvLabel = tvLabel;
    this.tvRequired = tvRequired;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseFieldOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseFieldOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout parameters. The root is attached below when
    // requested, so bind always sees the layout root.
    View root = inflater.inflate(R.layout.view_base_field_option, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; the single-argument overload
      // passes false and never reaches here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseFieldOptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      LinearLayout layoutValue = ViewBindings.findChildViewById(rootView, R.id.layoutValue);
      if (layoutValue == null) {
        id = R.id.layoutValue;
        break missingId;
      }
      TextView tvLabel = ViewBindings.findChildViewById(rootView, R.id.tvLabel);
      if (tvLabel == null) {
        id = R.id.tvLabel;
        break missingId;
      }
      TextView tvRequired = ViewBindings.findChildViewById(rootView, R.id.tvRequired);
      if (tvRequired == null) {
        id = R.id.tvRequired;
        break missingId;
      }
      View viewLine = ViewBindings.findChildViewById(rootView, R.id.viewLine);
      if (viewLine == null) {
        id = R.id.viewLine;
        break missingId;
      }
      return new ViewBaseFieldOptionBinding((LinearLayout) rootView, layoutValue, tvLabel,
          tvRequired, viewLine);
    }
    // Example: a layout missing only viewLine passes the first three checks and sets id to
    // R.id.viewLine, so the thrown message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
