/*
 * Wraps the popup_linearlayout layout: a LinearLayout root with a LinearLayout child layoutShow
 * and a plain View viewShow. inflate builds the tree and bind resolves the two children. The
 * private constructor is reached only after both checks pass, so a constructed object always holds
 * all three views.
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

public final class PopupLinearlayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child container found by id, separate from the root that getRoot returns.
   */
  @NonNull
  public final LinearLayout layoutShow;

  @NonNull
  public final View viewShow;

  private PopupLinearlayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutShow, @NonNull View viewShow) {
    this.rootView = rootView;
    this.layoutShow = layoutShow;
    this.viewShow = viewShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLinearlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLinearlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind gets the inflated root rather than a parent; when
    // attaching is requested, addView does it afterwards.
    View root = inflater.inflate(R.layout.popup_linearlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLinearlayoutBinding bind(@NonNull View rootView) {
    // Any missing child breaks out to the shared error below.
    int id;
    // layoutShow is checked before viewShow, so whichever lookup first returns null decides the id
    // in the error.
    missingId: {
      id = R.id.layoutShow;
      LinearLayout layoutShow = ViewBindings.findChildViewById(rootView, id);
      if (layoutShow == null) {
        break missingId;
      }

      id = R.id.viewShow;
      View viewShow = ViewBindings.findChildViewById(rootView, id);
      if (viewShow == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new PopupLinearlayoutBinding((LinearLayout) rootView, layoutShow, viewShow);
    }
    // Turns the last assigned id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
