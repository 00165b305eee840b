/*
 * Wraps the pop_base_task_region_select2 layout, whose root is a LinearLayout, keeping that root
 * and five child views each found once by id. Both inflate overloads end in bind, which resolves
 * the children in a fixed order and either builds the object or throws. The constructor is private
 * and called only from bind after every null check, so a returned instance never holds a null
 * field.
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

public final class PopBaseTaskRegionSelect2Binding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in bind fixes its type, so a layout whose top element is not a
   * LinearLayout fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutClear;

  @NonNull
  public final LinearLayout layoutConfirm;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final View viewBottom;

  private PopBaseTaskRegionSelect2Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutButton, @NonNull LinearLayout layoutClear,
      @NonNull LinearLayout layoutConfirm, @NonNull LinearLayout layoutContent,
      @NonNull View viewBottom) {
    this.rootView = rootView;
    this.layoutButton = layoutButton;
    this.layoutClear = layoutClear;
    this.layoutConfirm = layoutConfirm;
    this.layoutContent = layoutContent;
    this.viewBottom = viewBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopBaseTaskRegionSelect2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a container
    // and comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopBaseTaskRegionSelect2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done by hand below, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.pop_base_task_region_select2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopBaseTaskRegionSelect2Binding bind(@NonNull View rootView) {
    // Any missing child breaks out to the shared error below.
    int id;
    // id is reassigned before each lookup, so on a break it holds the id of the first child not
    // found; for example, if layoutButton exists but layoutClear does not, the message names
    // layoutClear.
    missingId: {
      id = R.id.layoutButton;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutClear;
      LinearLayout layoutClear = ViewBindings.findChildViewById(rootView, id);
      if (layoutClear == null) {
        break missingId;
      }

      id = R.id.layoutConfirm;
      LinearLayout layoutConfirm = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfirm == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.viewBottom;
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires the layout root to be a
      // LinearLayout.
      return new PopBaseTaskRegionSelect2Binding((LinearLayout) rootView, layoutButton, layoutClear,
          layoutConfirm, layoutContent, viewBottom);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
