/*
 * Holds typed references to the views of the fragment_base_task_list_item layout: a RelativeLayout
 * root, fourteen looked-up children, and layoutParent, which is the root itself. inflate builds
 * the tree and passes it to bind. bind fills the holder only if every lookup succeeds and
 * otherwise throws NullPointerException naming the first missing ID.
 */
package com.jalleto.android.app.land.base.databinding;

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

import com.jalleto.android.app.land.base.R;

public final class FragmentBaseTaskListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgLocation;

  @NonNull
  public final RelativeLayout layoutButton;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutFeedback;

  @NonNull
  public final LinearLayout layoutHistory;

  @NonNull
  public final LinearLayout layoutNavigation;

  /**
   * Not found by ID: bind sets it to the root view, so it is the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout layoutParent;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvLot;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final View viewLine;

  /**
   * Private; bind is the only caller and passes the same root object as both rootView and
   * layoutParent.
   */
  private FragmentBaseTaskListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgLocation, @NonNull RelativeLayout layoutButton,
      @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutFeedback,
      @NonNull LinearLayout layoutHistory, @NonNull LinearLayout layoutNavigation,
      @NonNull RelativeLayout layoutParent, @NonNull TextView tvDistance,
      @NonNull TextView tvFeedback, @NonNull TextView tvLot, @NonNull TextView tvStatus,
      @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull TextView tvType,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.imgLocation = imgLocation;
    this.layoutButton = layoutButton;
    this.layoutContent = layoutContent;
    this.layoutFeedback = layoutFeedback;
    this.layoutHistory = layoutHistory;
    this.layoutNavigation = layoutNavigation;
    this.layoutParent = layoutParent;
    this.tvDistance = tvDistance;
    this.tvFeedback = tvFeedback;
    this.tvLot = tvLot;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvType = tvType;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseTaskListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root is built without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseTaskListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does it when asked, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_base_task_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseTaskListItemBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out with id holding the ID just tried, so the error names the
    // first missing view in this order.
    missingId: {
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

      id = R.id.layoutHistory;
      LinearLayout layoutHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutHistory == null) {
        break missingId;
      }

      id = R.id.layoutNavigation;
      LinearLayout layoutNavigation = ViewBindings.findChildViewById(rootView, id);
      if (layoutNavigation == null) {
        break missingId;
      }

      // The root needs no lookup. Casting it here means a root that is not a RelativeLayout throws
      // ClassCastException before the text view lookups below run.
      RelativeLayout layoutParent = (RelativeLayout) rootView;

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvLot;
      TextView tvLot = ViewBindings.findChildViewById(rootView, id);
      if (tvLot == null) {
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

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // Typed only as View, so no widget-specific methods are available on it without a cast.
      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // rootView is cast again for the root field. Both casts act on the same object, so rootView
      // and layoutParent are identical.
      return new FragmentBaseTaskListItemBinding((RelativeLayout) rootView, imgLocation,
          layoutButton, layoutContent, layoutFeedback, layoutHistory, layoutNavigation, layoutParent,
          tvDistance, tvFeedback, tvLot, tvStatus, tvTime, tvTitle, tvType, viewLine);
    }
    // Example: if tvLot is absent but every earlier lookup and the root cast succeed, id is
    // R.id.tvLot here. The lookups after it never run, and the message ends with that ID's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
