/*
 * Binds the activity_tools_general_spot_list_item layout, whose RelativeLayout root holds two
 * ImageViews, two LinearLayouts, six TextViews and a plain View. The inflate overloads inflate the
 * layout without attaching it, optionally add it to a parent, and pass the root to bind. bind
 * looks up the eleven children one by one in declaration order. It returns an immutable binding,
 * or throws a NullPointerException naming the first id that was not found. Because the constructor
 * is private, every instance comes through bind, so all twelve public fields are non-null.
 */
package com.jalleto.android.app.land.tools.general.databinding;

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

import com.jalleto.android.app.land.tools.general.R;

/**
 * A view binding for the <code>R.layout.activity_tools_general_spot_list_item</code> under <code>res/layout</code>
 */
public final class ActivityToolsGeneralSpotListItemBinding implements ViewBinding {
  /**
   * Same object as layoutParent; getRoot returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgLock;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutContent;

  /**
   * Not found by id: bind assigns the cast root, so this is the item's outer RelativeLayout.
   */
  @NonNull
  public final RelativeLayout layoutParent;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvHasCache;

  @NonNull
  public final TextView tvOpe;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so any view class carrying this id in the layout satisfies the lookup.
   */
  @NonNull
  public final View viewLine;

  private ActivityToolsGeneralSpotListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgLock, @NonNull ImageView imgSelect, @NonNull LinearLayout layoutButton,
      @NonNull LinearLayout layoutContent, @NonNull RelativeLayout layoutParent,
      @NonNull TextView tvContent1, @NonNull TextView tvContent2, @NonNull TextView tvHasCache,
      @NonNull TextView tvOpe, @NonNull TextView tvStatus, @NonNull TextView tvTitle,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.imgLock = imgLock;
    this.imgSelect = imgSelect;
    this.layoutButton = layoutButton;
    this.layoutContent = layoutContent;
    this.layoutParent = layoutParent;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvHasCache = tvHasCache;
    this.tvOpe = tvOpe;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolsGeneralSpotListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller must add getRoot to a hierarchy, for
    // example a list container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolsGeneralSpotListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the item root rather than the parent. The
    // parent only supplies layout params here, and attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.activity_tools_general_spot_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolsGeneralSpotListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order and each updates id first. For example, if imgLock, imgSelect and
    // layoutButton are found but layoutContent is not, the break reports layoutContent and the
    // later lookups never run.
    missingId: {
      id = R.id.imgLock;
      ImageView imgLock = ViewBindings.findChildViewById(rootView, id);
      if (imgLock == null) {
        break missingId;
      }

      id = R.id.imgSelect;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      // This cast sits between lookups. A non-RelativeLayout root therefore throws
      // ClassCastException here only when the first four children are found. If one of them is
      // missing, the missing-view error comes first.
      RelativeLayout layoutParent = (RelativeLayout) rootView;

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

      id = R.id.tvHasCache;
      TextView tvHasCache = ViewBindings.findChildViewById(rootView, id);
      if (tvHasCache == null) {
        break missingId;
      }

      id = R.id.tvOpe;
      TextView tvOpe = ViewBindings.findChildViewById(rootView, id);
      if (tvOpe == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewLine;
      // Last lookup; reaching the constructor below means all eleven ids resolved.
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new ActivityToolsGeneralSpotListItemBinding((RelativeLayout) rootView, imgLock,
          imgSelect, layoutButton, layoutContent, layoutParent, tvContent1, tvContent2, tvHasCache,
          tvOpe, tvStatus, tvTitle, viewLine);
    }
    // Reached only by a break; getResourceName turns the failed id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
