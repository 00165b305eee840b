/*
 * Binds the activity_base_task_history_item layout, whose root is a RelativeLayout, to ten typed
 * fields covering its images, layout containers, a nested RecyclerView, a time label and two plain
 * Views. Inflation and binding are split: inflate builds the view tree and forwards the root to
 * bind, while bind can also be called on a tree that already exists. bind resolves the IDs one at
 * a time and returns a binding only once all ten are present; otherwise it throws with the name of
 * the first ID not found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;

/**
 * A view binding class for the layout {@code activity_base_task_history_item.xml}.
 */
public final class ActivityBaseTaskHistoryItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgMap;

  @NonNull
  public final ImageView imgType;

  @NonNull
  public final LinearLayout layoutData;

  @NonNull
  public final RelativeLayout layoutLeft;

  @NonNull
  public final LinearLayout layoutMessage;

  @NonNull
  public final RelativeLayout layoutRight;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvTime;

  /**
   * viewD and viewLast are typed as plain View, so bind accepts a view of any class at those IDs.
   */
  @NonNull
  public final View viewD;

  @NonNull
  public final View viewLast;

  private ActivityBaseTaskHistoryItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgMap, @NonNull ImageView imgType, @NonNull LinearLayout layoutData,
      @NonNull RelativeLayout layoutLeft, @NonNull LinearLayout layoutMessage,
      @NonNull RelativeLayout layoutRight, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvTime, @NonNull View viewD, @NonNull View viewLast) {
    this.rootView = rootView;
    this.imgMap = imgMap;
    this.imgType = imgType;
    this.layoutData = layoutData;
    this.layoutLeft = layoutLeft;
    this.layoutMessage = layoutMessage;
    this.layoutRight = layoutRight;
    this.recyclerView = recyclerView;
    this.tvTime = tvTime;
    this.viewD = viewD;
    this.viewLast = viewLast;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the root are ignored, since there is no
   * container to build layout params from.
   */
  @NonNull
  public static ActivityBaseTaskHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseTaskHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build the root's layout params; attachToRoot stays false so the
    // inflater returns the item root, and adding it to the parent is done below only on request.
    View root = inflater.inflate(R.layout.activity_base_task_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseTaskHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and each sets id first; if imgType is missing, the block
    // exits with id equal to R.id.imgType, the remaining eight views are never searched, and the
    // exception names imgType.
    missingId: {
      id = R.id.imgMap;
      ImageView imgMap = ViewBindings.findChildViewById(rootView, id);
      if (imgMap == null) {
        break missingId;
      }

      id = R.id.imgType;
      ImageView imgType = ViewBindings.findChildViewById(rootView, id);
      if (imgType == null) {
        break missingId;
      }

      id = R.id.layoutData;
      LinearLayout layoutData = ViewBindings.findChildViewById(rootView, id);
      if (layoutData == null) {
        break missingId;
      }

      id = R.id.layoutLeft;
      RelativeLayout layoutLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeft == null) {
        break missingId;
      }

      id = R.id.layoutMessage;
      LinearLayout layoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage == null) {
        break missingId;
      }

      id = R.id.layoutRight;
      RelativeLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutRight == null) {
        break missingId;
      }

      // The nested RecyclerView is only located here; bind sets no adapter or layout manager on
      // it.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.viewD;
      View viewD = ViewBindings.findChildViewById(rootView, id);
      if (viewD == null) {
        break missingId;
      }

      id = R.id.viewLast;
      View viewLast = ViewBindings.findChildViewById(rootView, id);
      if (viewLast == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; any other root type throws
      // ClassCastException at this point.
      return new ActivityBaseTaskHistoryItemBinding((RelativeLayout) rootView, imgMap, imgType,
          layoutData, layoutLeft, layoutMessage, layoutRight, recyclerView, tvTime, viewD, viewLast);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
