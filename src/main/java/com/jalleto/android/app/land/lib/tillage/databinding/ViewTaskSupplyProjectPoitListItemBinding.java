/*
 * Binds a list-item layout made of a root LinearLayout and a single TextView child. It has the
 * same shape as the binding above but inflates view_task_supply_project_poit_list_item instead.
 * inflate creates the tree and bind finds the text view before building the object, so tv is never
 * null on a returned binding.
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

public final class ViewTaskSupplyProjectPoitListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root into it rather than looking
   * up a child.
   */
  @NonNull
  public final LinearLayout layoutParent;

  @NonNull
  public final TextView tv;

  private ViewTaskSupplyProjectPoitListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutParent, @NonNull TextView tv) {
    this.rootView = rootView;
    this.layoutParent = layoutParent;
    this.tv = tv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTaskSupplyProjectPoitListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTaskSupplyProjectPoitListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets parent's layout parameters but is not attached until the addView below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_task_supply_project_poit_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTaskSupplyProjectPoitListItemBinding bind(@NonNull View rootView) {
    // On a missing child, id keeps its resource id for the error message.
    LinearLayout layoutParent = (LinearLayout) rootView;

    // There is only one lookup, so a missing tv is the only way to reach the error path, and id
    // then holds R.id.tv.
    int id;
    missingId: {
      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as layoutParent, so getRoot and
      // layoutParent refer to the same LinearLayout.
      return new ViewTaskSupplyProjectPoitListItemBinding((LinearLayout) rootView, layoutParent,
          tv);
    }
    // The resource name of the missing id becomes part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
