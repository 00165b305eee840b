/*
 * Binds a small list-item layout whose root LinearLayout holds a TextView found by id. inflate
 * builds the tree and passes it to bind, which checks for the TextView and then creates the
 * object. The object exposes the root both through getRoot and through layoutParent, and the text
 * view through tv.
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

public final class ViewTaskSupplyProjPoitListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutParent;

  @NonNull
  public final TextView tv;

  private ViewTaskSupplyProjPoitListItemBinding(@NonNull LinearLayout rootView,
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
  public static ViewTaskSupplyProjPoitListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTaskSupplyProjPoitListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for the root's layout parameters without attaching. With attachToParent
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.view_task_supply_proj_poit_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTaskSupplyProjPoitListItemBinding bind(@NonNull View rootView) {
    // On a missing child, id keeps its resource id for the error message.
    LinearLayout layoutParent = (LinearLayout) rootView;

    // layoutParent is the root itself, cast before any lookup. A root that is not a LinearLayout
    // therefore throws ClassCastException before tv is checked, and layoutParent and getRoot
    // return the same object.
    int id;
    missingId: {
      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // Reached only when tv was found. Otherwise the break skips this line and the error names
      // R.id.tv.
      return new ViewTaskSupplyProjPoitListItemBinding((LinearLayout) rootView, layoutParent, tv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
