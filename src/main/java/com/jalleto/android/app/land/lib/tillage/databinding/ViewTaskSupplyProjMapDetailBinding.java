/*
 * Binds the layout view_task_supply_proj_map_detail: a LinearLayout root containing one ImageView
 * and five TextViews. Callers go through inflate or call bind directly on an existing tree, and
 * bind checks the six ids in order, throwing with the name of the first one missing. The instance
 * keeps only final references set once by the private constructor, and getRoot exposes the root.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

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

import com.jalleto.android.app.land.lib.tillage.R;

public final class ViewTaskSupplyProjMapDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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
  public final TextView tvTitle;

  /**
   * Private, so only bind builds instances, and only after all six lookups return non-null.
   */
  private ViewTaskSupplyProjMapDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView orderStatus, @NonNull TextView tvContent1, @NonNull TextView tvContent2,
      @NonNull TextView tvContent3, @NonNull TextView tvContent4, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.orderStatus = orderStatus;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvContent3 = tvContent3;
    this.tvContent4 = tvContent4;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTaskSupplyProjMapDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is left detached and its XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTaskSupplyProjMapDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root that bind needs; any attaching is done
    // by the addView below, which fails if parent is null.
    View root = inflater.inflate(R.layout.view_task_supply_proj_map_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTaskSupplyProjMapDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // With orderStatus and tvContent1 found but tvContent2 absent, the break leaves id equal to
    // R.id.tvContent2, and the exception names that id.
    missingId: {
      id = R.id.orderStatus;
      // The ImageView type is fixed by this assignment; if the element with this id is not an
      // ImageView, the generic lookup result fails its cast here.
      ImageView orderStatus = ViewBindings.findChildViewById(rootView, id);
      if (orderStatus == null) {
        break missingId;
      }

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

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout, and every other reference is
      // non-null at this point.
      return new ViewTaskSupplyProjMapDetailBinding((LinearLayout) rootView, orderStatus,
          tvContent1, tvContent2, tvContent3, tvContent4, tvTitle);
    }
    // getResourceName yields the package:type/entry name for the message and throws
    // Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
