/*
 * Binds one list row layout, exposing the RelativeLayout root and eleven child views found by id.
 * inflate creates a row either alone or with a given parent for layout params, and bind checks the
 * required children in a fixed order, throwing with the first missing id. Unlike the other fields,
 * layoutParent is not looked up: bind reuses the root for it, so layoutParent and getRoot refer to
 * the same RelativeLayout.
 */
package com.jalleto.android.app.survey.databinding;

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

import com.jalleto.android.app.survey.R;

public final class ActivityDailySpotListItemBinding implements ViewBinding {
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
   * Same object as rootView, so changes made through either reference act on the one root view.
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
   * Typed as plain View, so only base View methods are available without a cast.
   */
  @NonNull
  public final View viewLine;

  private ActivityDailySpotListItemBinding(@NonNull RelativeLayout rootView,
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
  public static ActivityDailySpotListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The row is created with no parent, so it gets no parent-specific layout params at inflate
    // time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDailySpotListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching; with a parent and attachToParent false,
    // the row gets params suited to that parent but stays unattached for the caller to add.
    View root = inflater.inflate(R.layout.activity_daily_spot_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDailySpotListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id is updated before every lookup, so on a break it names the view that came back null and
    // none of the later lookups run.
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

      // Taken from the root itself rather than searched for, so this field can never be the
      // reported missing view; a root that is not a RelativeLayout throws ClassCastException here,
      // before the text view lookups run.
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

      // Last required lookup; if only this view is absent, all ten earlier lookups still succeed
      // and the message names viewLine.
      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The root is cast a second time here; it is the same object already assigned to
      // layoutParent.
      return new ActivityDailySpotListItemBinding((RelativeLayout) rootView, imgLock, imgSelect,
          layoutButton, layoutContent, layoutParent, tvContent1, tvContent2, tvHasCache, tvOpe,
          tvStatus, tvTitle, viewLine);
    }
    // getResourceName turns the failing id into its readable package:type/entry form for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
