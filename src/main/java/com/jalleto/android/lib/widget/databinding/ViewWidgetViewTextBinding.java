/*
 * Collects six views of a RelativeLayout-rooted layout into one binding object: two images, three
 * text views and a plain View. The inflate overloads produce the root and defer to bind. bind
 * looks up each child by ID in a fixed order and builds the binding only when every lookup
 * succeeds; otherwise it throws with the resource name of the first gap. A returned binding
 * therefore never holds a null field.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

public final class ViewWidgetViewTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgNew;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final TextView tvAlias;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvValue;

  /**
   * Declared as a plain View, so any widget type at this ID in the layout satisfies bind.
   */
  @NonNull
  public final View viewSelect;

  private ViewWidgetViewTextBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgNew,
      @NonNull ImageView imgSelect, @NonNull TextView tvAlias, @NonNull TextView tvUnit,
      @NonNull TextView tvValue, @NonNull View viewSelect) {
    this.rootView = rootView;
    this.imgNew = imgNew;
    this.imgSelect = imgSelect;
    this.tvAlias = tvAlias;
    this.tvUnit = tvUnit;
    this.tvValue = tvValue;
    this.viewSelect = viewSelect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWidgetViewTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWidgetViewTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the root receive layout params suited to that
    // parent. When attachToParent is true, the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.view_widget_view_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWidgetViewTextBinding bind(@NonNull View rootView) {
    // Trace: if imgNew and imgSelect are present but tvAlias is not, id is R.id.tvAlias when the
    // third check breaks, and that is the name in the exception.
    int id;
    missingId: {
      id = R.id.imgNew;
      ImageView imgNew = ViewBindings.findChildViewById(rootView, id);
      if (imgNew == null) {
        break missingId;
      }

      id = R.id.imgSelect;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.tvAlias;
      TextView tvAlias = ViewBindings.findChildViewById(rootView, id);
      if (tvAlias == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.viewSelect;
      View viewSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewSelect == null) {
        break missingId;
      }

      return new ViewWidgetViewTextBinding((RelativeLayout) rootView, imgNew, imgSelect, tvAlias,
          tvUnit, tvValue, viewSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
