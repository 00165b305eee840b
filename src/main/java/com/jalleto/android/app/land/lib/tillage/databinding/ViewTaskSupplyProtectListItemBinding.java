/*
 * Binds the protect list-item layout, a RelativeLayout root holding images, nested layouts, text
 * views and a divider, to typed fields. inflate builds the tree and hands it to bind. bind checks
 * each of the thirteen required children in order and then creates the object through the private
 * constructor. Callers use getRoot for the item view and the public fields to fill and style it.
 * layoutParent is not a child lookup but the root itself.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;

/**
 * Of its fourteen public fields, thirteen come from child lookups and layoutParent is the root, so
 * every field is set once bind returns.
 */
public final class ViewTaskSupplyProtectListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgLocation;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final RelativeLayout layoutButton;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutFeedback;

  /**
   * This refers to the same RelativeLayout as rootView, so changes made through it show on the
   * view getRoot returns.
   */
  @NonNull
  public final RelativeLayout layoutParent;

  @NonNull
  public final ImageView orderStatus;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvContent3;

  @NonNull
  public final TextView tvContent4;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so a child of any view class with R.id.viewLine satisfies the lookup
   * without a cast failure.
   */
  @NonNull
  public final View viewLine;

  /**
   * Stores what bind passes in and does no checks, so bind alone ensures that no field is null.
   */
  private ViewTaskSupplyProtectListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgLocation, @NonNull ImageView imgSelect,
      @NonNull RelativeLayout layoutButton, @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout layoutFeedback, @NonNull RelativeLayout layoutParent,
      @NonNull ImageView orderStatus, @NonNull TextView tvContent1, @NonNull TextView tvContent2,
      @NonNull TextView tvContent3, @NonNull TextView tvContent4, @NonNull TextView tvFeedback,
      @NonNull TextView tvTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.imgLocation = imgLocation;
    this.imgSelect = imgSelect;
    this.layoutButton = layoutButton;
    this.layoutContent = layoutContent;
    this.layoutFeedback = layoutFeedback;
    this.layoutParent = layoutParent;
    this.orderStatus = orderStatus;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvContent3 = tvContent3;
    this.tvContent4 = tvContent4;
    this.tvFeedback = tvFeedback;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTaskSupplyProtectListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTaskSupplyProtectListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Resolves the root's layout parameters against parent without attaching it. With
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.view_task_supply_protect_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTaskSupplyProtectListItemBinding bind(@NonNull View rootView) {
    // On a missing child, id keeps its resource id for the error message.
    int id;
    // Each null result breaks out here to the error path. The order of lookups decides which id is
    // reported: if imgSelect and tvTitle were both missing, id would hold R.id.imgSelect.
    missingId: {
      id = R.id.imgLocation;
      // The returned view is cast to ImageView on assignment, so a child with this id but another
      // class throws ClassCastException instead of the missing-view error.
      ImageView imgLocation = ViewBindings.findChildViewById(rootView, id);
      if (imgLocation == null) {
        break missingId;
      }

      id = R.id.imgSelect;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      RelativeLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutFeedback;
      LinearLayout layoutFeedback = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedback == null) {
        break missingId;
      }

      // Casting the root between lookups means a missing imgLocation through layoutFeedback is
      // reported first. A non-RelativeLayout root then fails with ClassCastException before
      // orderStatus is looked up.
      RelativeLayout layoutParent = (RelativeLayout) rootView;

      id = R.id.orderStatus;
      ImageView orderStatus = ViewBindings.findChildViewById(rootView, id);
      if (orderStatus == null) {
        break missingId;
      }

      // The four content text views are found separately, and any one of them missing stops
      // binding with its own id in the message.
      id = R.id.tvContent1;
      TextView tvContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tvContent2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tvContent3;
      TextView tvContent3 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent3 == null) {
        break missingId;
      }

      id = R.id.tvContent4;
      TextView tvContent4 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent4 == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The root is cast again for rootView, so the constructor gets the same object twice, once
      // as rootView and once as layoutParent.
      return new ViewTaskSupplyProtectListItemBinding((RelativeLayout) rootView, imgLocation,
          imgSelect, layoutButton, layoutContent, layoutFeedback, layoutParent, orderStatus,
          tvContent1, tvContent2, tvContent3, tvContent4, tvFeedback, tvTitle, viewLine);
    }
    // Converts the id of the first missing child into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
