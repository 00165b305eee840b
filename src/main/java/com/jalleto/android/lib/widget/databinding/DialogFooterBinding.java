/*
 * Binds the dialog_footer layout, whose LinearLayout root holds a cancel button and a select
 * button. inflate builds the views and calls bind. bind looks up cancel first and select second,
 * and throws an error naming the first missing id. The linearLayout field is not searched for,
 * because it is filled with the root view itself.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

/**
 * This class holds a reference to the views that have IDs in the corresponding layout and binds them
 * to fields.
 */
public final class DialogFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final Button select;

  private DialogFooterBinding(@NonNull LinearLayout rootView, @NonNull Button cancel,
      @NonNull LinearLayout linearLayout, @NonNull Button select) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.linearLayout = linearLayout;
    this.select = select;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching the root; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFooterBinding bind(@NonNull View rootView) {
    // id holds the first view id that was not found.
    int id;
    // A failed lookup breaks out with id holding the view that was absent. For example, if cancel
    // is found but select is not, id ends as R.id.select.
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // There is no lookup here because the root itself fills this field. If the root is not a
      // LinearLayout, the cast throws ClassCastException, not the missing-id error, and this only
      // happens after cancel was found.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.select;
      Button select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      return new DialogFooterBinding((LinearLayout) rootView, cancel, linearLayout, select);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
