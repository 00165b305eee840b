/*
 * Binds the view_base_task_map_bottom_item layout, whose RelativeLayout root holds a bottom button
 * area, a summary LinearLayout and three FieldView widgets. Callers get a binding through inflate,
 * which delegates to bind, or by calling bind on a root they already have. bind checks each child
 * in declaration order and throws at the first one missing. layoutParent is not looked up but is
 * the root itself, so it and getRoot return the same view.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.gt.base.view.FieldView;

public final class ViewBaseTaskMapBottomItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutBottomButton;

  /**
   * Refers to the same RelativeLayout that getRoot returns; it is not a separate child.
   */
  @NonNull
  public final RelativeLayout layoutParent;

  @NonNull
  public final LinearLayout layoutSummary;

  @NonNull
  public final FieldView tvDistance;

  @NonNull
  public final FieldView tvLot;

  @NonNull
  public final FieldView tvTitle;

  private ViewBaseTaskMapBottomItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutBottomButton, @NonNull RelativeLayout layoutParent,
      @NonNull LinearLayout layoutSummary, @NonNull FieldView tvDistance, @NonNull FieldView tvLot,
      @NonNull FieldView tvTitle) {
    this.rootView = rootView;
    this.layoutBottomButton = layoutBottomButton;
    this.layoutParent = layoutParent;
    this.layoutSummary = layoutSummary;
    this.tvDistance = tvDistance;
    this.tvLot = tvLot;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseTaskMapBottomItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseTaskMapBottomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build matching layout params. Attaching stays manual so
    // bind sees the root, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_base_task_map_bottom_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseTaskMapBottomItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutBottomButton;
      RelativeLayout layoutBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomButton == null) {
        break missingId;
      }

      // The root doubles as layoutParent, so there is no lookup or null check for it. A root of
      // any other type throws ClassCastException here, before layoutSummary and the later children
      // are checked.
      RelativeLayout layoutParent = (RelativeLayout) rootView;

      id = R.id.layoutSummary;
      LinearLayout layoutSummary = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      FieldView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvLot;
      FieldView tvLot = ViewBindings.findChildViewById(rootView, id);
      if (tvLot == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      FieldView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Every required child was found, so each field of the binding is non-null.
      return new ViewBaseTaskMapBottomItemBinding((RelativeLayout) rootView, layoutBottomButton,
          layoutParent, layoutSummary, tvDistance, tvLot, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
