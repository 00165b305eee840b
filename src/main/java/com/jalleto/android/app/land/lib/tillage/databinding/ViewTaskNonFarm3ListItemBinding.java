/*
 * Holds typed references to the views of the view_task_non_farm3_list_item layout, whose root must
 * be a RelativeLayout. The inflate overloads build the view tree and pass it to bind. bind finds
 * each required child by id and throws a NullPointerException naming the first one missing;
 * otherwise it stores all references through the private constructor, and they stay fixed for the
 * binding's lifetime.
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

public final class ViewTaskNonFarm3ListItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; the public layoutParent field refers to this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgFlow;

  @NonNull
  public final ImageView imgLocation;

  @NonNull
  public final ImageView imgWarnStatus;

  /**
   * Looked up under the id layoutButton and cast to RelativeLayout, unlike the LinearLayout
   * containers that follow.
   */
  @NonNull
  public final RelativeLayout layoutButton;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutFeedback;

  @NonNull
  public final LinearLayout layoutNavigation;

  /**
   * Not found by id like the other fields: bind assigns rootView itself here, so layoutParent and
   * getRoot return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout layoutParent;

  @NonNull
  public final TextView tvBackStatus;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvContent3;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvPauseStatus;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Plain View, so a view of any class under the id viewLine satisfies the lookup.
   */
  @NonNull
  public final View viewLine;

  /**
   * Private, so only bind creates instances, and only after every lookup has returned a non-null
   * view.
   */
  private ViewTaskNonFarm3ListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgFlow, @NonNull ImageView imgLocation, @NonNull ImageView imgWarnStatus,
      @NonNull RelativeLayout layoutButton, @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout layoutFeedback, @NonNull LinearLayout layoutNavigation,
      @NonNull RelativeLayout layoutParent, @NonNull TextView tvBackStatus,
      @NonNull TextView tvContent1, @NonNull TextView tvContent2, @NonNull TextView tvContent3,
      @NonNull TextView tvFeedback, @NonNull TextView tvPauseStatus, @NonNull TextView tvTime,
      @NonNull TextView tvTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.imgFlow = imgFlow;
    this.imgLocation = imgLocation;
    this.imgWarnStatus = imgWarnStatus;
    this.layoutButton = layoutButton;
    this.layoutContent = layoutContent;
    this.layoutFeedback = layoutFeedback;
    this.layoutNavigation = layoutNavigation;
    this.layoutParent = layoutParent;
    this.tvBackStatus = tvBackStatus;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvContent3 = tvContent3;
    this.tvFeedback = tvFeedback;
    this.tvPauseStatus = tvPauseStatus;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, so the caller must add getRoot to a container itself.
   */
  @NonNull
  public static ViewTaskNonFarm3ListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTaskNonFarm3ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so inflate returns the item's own root; a non-null parent
    // still provides layout parameters for it.
    View root = inflater.inflate(R.layout.view_task_non_farm3_list_item, parent, false);
    // A true attachToParent with a null parent fails on addView, so callers that attach must pass
    // the container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up ids in the fixed order below and reports the first absent one, so when several are
   * missing the earliest in this order names the error.
   */
  @NonNull
  public static ViewTaskNonFarm3ListItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Example: if imgFlow and imgLocation are found but imgWarnStatus is absent, id holds
      // R.id.imgWarnStatus at that break and the message names that resource.
      id = R.id.imgFlow;
      ImageView imgFlow = ViewBindings.findChildViewById(rootView, id);
      if (imgFlow == null) {
        break missingId;
      }

      id = R.id.imgLocation;
      ImageView imgLocation = ViewBindings.findChildViewById(rootView, id);
      if (imgLocation == null) {
        break missingId;
      }

      id = R.id.imgWarnStatus;
      ImageView imgWarnStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgWarnStatus == null) {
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

      id = R.id.layoutNavigation;
      LinearLayout layoutNavigation = ViewBindings.findChildViewById(rootView, id);
      if (layoutNavigation == null) {
        break missingId;
      }

      // This cast runs midway through the lookups, so a root that is not a RelativeLayout throws
      // ClassCastException here, even if later ids such as tvBackStatus are also missing.
      RelativeLayout layoutParent = (RelativeLayout) rootView;

      id = R.id.tvBackStatus;
      TextView tvBackStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBackStatus == null) {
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

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvPauseStatus;
      TextView tvPauseStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPauseStatus == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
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

      // This second cast of rootView is on the same object already stored in layoutParent, so it
      // cannot fail once the earlier cast succeeded.
      return new ViewTaskNonFarm3ListItemBinding((RelativeLayout) rootView, imgFlow, imgLocation,
          imgWarnStatus, layoutButton, layoutContent, layoutFeedback, layoutNavigation,
          layoutParent, tvBackStatus, tvContent1, tvContent2, tvContent3, tvFeedback,
          tvPauseStatus, tvTime, tvTitle, viewLine);
    }
    // Reached only through a break, with id still set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
