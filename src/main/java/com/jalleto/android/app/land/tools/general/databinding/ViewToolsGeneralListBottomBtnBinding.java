/*
 * Holds typed references to five views inside the view_tools_general_list_bottom_btn layout, whose
 * root is a LinearLayout. Both inflate overloads build the view tree and pass it to bind. Callers
 * that already have a tree can call bind directly. bind looks up each required child by id in a
 * fixed order and throws a NullPointerException naming the first id it cannot find. All fields are
 * final, so a binding stays tied to the one tree it was built from.
 */
package com.jalleto.android.app.land.tools.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.tools.general.R;

public final class ViewToolsGeneralListBottomBtnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgOpe;

  @NonNull
  public final LinearLayout layoutOpe;

  @NonNull
  public final LinearLayout layoutSelectAll;

  @NonNull
  public final LinearLayout layoutSelectClear;

  @NonNull
  public final TextView tvOpe;

  private ViewToolsGeneralListBottomBtnBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgOpe, @NonNull LinearLayout layoutOpe,
      @NonNull LinearLayout layoutSelectAll, @NonNull LinearLayout layoutSelectClear,
      @NonNull TextView tvOpe) {
    this.rootView = rootView;
    this.imgOpe = imgOpe;
    this.layoutOpe = layoutOpe;
    this.layoutSelectAll = layoutSelectAll;
    this.layoutSelectClear = layoutSelectClear;
    this.tvOpe = tvOpe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolsGeneralListBottomBtnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the new tree detached, so the caller must add getRoot()
    // to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolsGeneralListBottomBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even when not attaching, so LayoutInflater can take layout params for the
    // root from it. Attaching is done by hand below, so this method always returns a binding over
    // the inflated root rather than over the parent.
    View root = inflater.inflate(R.layout.view_tools_general_list_bottom_btn, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with a null parent this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolsGeneralListBottomBtnBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Lookups run in this order, so the error names the earliest missing id. Example: if imgOpe
      // is found but layoutOpe is not, id stays at layoutOpe, and layoutSelectAll,
      // layoutSelectClear and tvOpe are never searched.
      id = R.id.imgOpe;
      ImageView imgOpe = ViewBindings.findChildViewById(rootView, id);
      if (imgOpe == null) {
        break missingId;
      }

      id = R.id.layoutOpe;
      LinearLayout layoutOpe = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpe == null) {
        break missingId;
      }

      id = R.id.layoutSelectAll;
      LinearLayout layoutSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectAll == null) {
        break missingId;
      }

      id = R.id.layoutSelectClear;
      LinearLayout layoutSelectClear = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectClear == null) {
        break missingId;
      }

      id = R.id.tvOpe;
      TextView tvOpe = ViewBindings.findChildViewById(rootView, id);
      if (tvOpe == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast throws ClassCastException if the
      // tree's root is not a LinearLayout.
      return new ViewToolsGeneralListBottomBtnBinding((LinearLayout) rootView, imgOpe, layoutOpe,
          layoutSelectAll, layoutSelectClear, tvOpe);
    }
    // getResourceName returns the full package:type/entry form, so a missing tvOpe gives a message
    // ending in ":id/tvOpe".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
