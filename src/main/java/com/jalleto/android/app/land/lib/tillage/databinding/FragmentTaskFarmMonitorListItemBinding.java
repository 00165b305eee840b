/*
 * Binds the views of the fragment_task_farm_monitor_list_item layout to typed fields for a list
 * row. The inflate overloads create the row and pass it on to bind, while bind can also wrap an
 * existing view. bind looks up sixteen children by id in a fixed order, takes the root itself as
 * layoutParent, and builds the object only once every lookup has succeeded. If a lookup fails,
 * bind throws an exception that names the missing view's id.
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
 * Each field is final and assigned once in the private constructor, which bind reaches only with
 * every view found, so no field is ever null.
 */
public final class FragmentTaskFarmMonitorListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgFlow;

  @NonNull
  public final ImageView imgLocation;

  @NonNull
  public final RelativeLayout layoutButton;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutFeedback;

  @NonNull
  public final LinearLayout layoutNavigation;

  /**
   * Not found by id: bind assigns the root itself here, so this field and getRoot refer to the
   * same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout layoutParent;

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
  public final TextView tvSjStatus;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as plain View, so any view class carrying the viewLine id satisfies the binding.
   */
  @NonNull
  public final View viewLine;

  private FragmentTaskFarmMonitorListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgFlow, @NonNull ImageView imgLocation,
      @NonNull RelativeLayout layoutButton, @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout layoutFeedback, @NonNull LinearLayout layoutNavigation,
      @NonNull RelativeLayout layoutParent, @NonNull TextView tvContent1,
      @NonNull TextView tvContent2, @NonNull TextView tvContent3, @NonNull TextView tvContent4,
      @NonNull TextView tvFeedback, @NonNull TextView tvSjStatus, @NonNull TextView tvStatus,
      @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.imgFlow = imgFlow;
    this.imgLocation = imgLocation;
    this.layoutButton = layoutButton;
    this.layoutContent = layoutContent;
    this.layoutFeedback = layoutFeedback;
    this.layoutNavigation = layoutNavigation;
    this.layoutParent = layoutParent;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvContent3 = tvContent3;
    this.tvContent4 = tvContent4;
    this.tvFeedback = tvFeedback;
    this.tvSjStatus = tvSjStatus;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskFarmMonitorListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the root then has no layout params from a
    // container until one adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskFarmMonitorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params come from it; attachToRoot is always
    // false, so inflate returns the row view rather than the parent.
    View root = inflater.inflate(R.layout.fragment_task_farm_monitor_list_item, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskFarmMonitorListItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss: if tvStatus is absent, id stays at
      // R.id.tvStatus and the eleven views found before it are not used.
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

      // The cast to RelativeLayout happens mid-sequence, so a root of another type throws
      // ClassCastException before the remaining lookups, even if one of them would also fail.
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

      id = R.id.tvSjStatus;
      TextView tvSjStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSjStatus == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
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

      // rootView is passed twice, as the root and as layoutParent, which is why both hold the same
      // object.
      return new FragmentTaskFarmMonitorListItemBinding((RelativeLayout) rootView, imgFlow,
          imgLocation, layoutButton, layoutContent, layoutFeedback, layoutNavigation, layoutParent,
          tvContent1, tvContent2, tvContent3, tvContent4, tvFeedback, tvSjStatus, tvStatus, tvTime,
          tvTitle, viewLine);
    }
    // id still holds the id whose lookup returned null; getResourceName turns it into the full
    // resource name used in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
