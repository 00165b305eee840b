/*
 * Binds the twelve child views of the activity_patrol_tif_history_item layout to typed final
 * fields, alongside its RelativeLayout root. Both inflate overloads end in bind, and bind can also
 * take a view the caller has already inflated. bind looks each id up in a fixed order and builds
 * the object only when every lookup succeeds, so a binding never holds a null view.
 */
package com.jalleto.android.app.land.lib.image.databinding;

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

import com.jalleto.android.app.land.lib.image.R;

/**
 * The constructor is private, so instances come only from bind. Every view field is public and
 * final, so callers read the views directly and cannot replace them after binding.
 */
public final class ActivityPatrolTifHistoryItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as a RelativeLayout rather
   * than a plain View.
   */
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
  public final RelativeLayout layoutRight;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvShow1;

  @NonNull
  public final TextView tvShow2;

  @NonNull
  public final TextView tvShow3;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final View viewD;

  @NonNull
  public final View viewLast;

  private ActivityPatrolTifHistoryItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgMap, @NonNull ImageView imgType, @NonNull LinearLayout layoutData,
      @NonNull RelativeLayout layoutLeft, @NonNull RelativeLayout layoutRight,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvShow1, @NonNull TextView tvShow2,
      @NonNull TextView tvShow3, @NonNull TextView tvTime, @NonNull View viewD,
      @NonNull View viewLast) {
    this.rootView = rootView;
    this.imgMap = imgMap;
    this.imgType = imgType;
    this.layoutData = layoutData;
    this.layoutLeft = layoutLeft;
    this.layoutRight = layoutRight;
    this.recyclerView = recyclerView;
    this.tvShow1 = tvShow1;
    this.tvShow2 = tvShow2;
    this.tvShow3 = tvShow3;
    this.tvTime = tvTime;
    this.viewD = viewD;
    this.viewLast = viewLast;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatrolTifHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root is inflated without parent layout params and
    // left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatrolTifHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to LayoutInflater only so that matching layout params are built. Attaching
    // is done by hand below because inflate returns the parent when it attaches, and bind needs
    // the inflated root itself.
    View root = inflater.inflate(R.layout.activity_patrol_tif_history_item, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatrolTifHistoryItemBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // id always holds the last id looked up, so after a break it names the view that was absent.
    // If tvShow2 and viewLast are both missing, the lookups stop at tvShow2 and only that name is
    // reported.
    missingId: {
      id = R.id.imgMap;
      // findChildViewById searches among the descendants of rootView and returns null when nothing
      // matches.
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

      id = R.id.layoutRight;
      RelativeLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutRight == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvShow1;
      TextView tvShow1 = ViewBindings.findChildViewById(rootView, id);
      if (tvShow1 == null) {
        break missingId;
      }

      id = R.id.tvShow2;
      TextView tvShow2 = ViewBindings.findChildViewById(rootView, id);
      if (tvShow2 == null) {
        break missingId;
      }

      id = R.id.tvShow3;
      TextView tvShow3 = ViewBindings.findChildViewById(rootView, id);
      if (tvShow3 == null) {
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

      // The cast needs the layout root to be a RelativeLayout; any other root type throws a
      // ClassCastException here, after all twelve lookups have passed.
      return new ActivityPatrolTifHistoryItemBinding((RelativeLayout) rootView, imgMap, imgType,
          layoutData, layoutLeft, layoutRight, recyclerView, tvShow1, tvShow2, tvShow3, tvTime,
          viewD, viewLast);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // id as written in the layout rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
