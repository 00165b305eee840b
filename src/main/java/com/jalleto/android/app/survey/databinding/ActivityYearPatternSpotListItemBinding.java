/*
 * Holds typed references to the views of one row built from the
 * activity_year_pattern_spot_list_item layout: two icons, several text labels, two inner layouts
 * and a divider. Instances come from bind, reached directly or through inflate, and bind throws
 * NullPointerException naming the first required id it cannot find. The row's root serves twice,
 * as the view getRoot returns and as the layoutParent field, so both refer to the same
 * RelativeLayout.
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

public final class ActivityYearPatternSpotListItemBinding implements ViewBinding {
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

  @NonNull
  public final View viewLine;

  /**
   * Only bind calls this, once all eleven lookups have returned non-null. rootView and
   * layoutParent arrive as the same object.
   */
  private ActivityYearPatternSpotListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgLock, @NonNull ImageView imgSelect,
      @NonNull LinearLayout layoutButton, @NonNull LinearLayout layoutContent,
      @NonNull RelativeLayout layoutParent, @NonNull TextView tvContent1,
      @NonNull TextView tvContent2, @NonNull TextView tvHasCache, @NonNull TextView tvOpe,
      @NonNull TextView tvStatus, @NonNull TextView tvTitle, @NonNull View viewLine) {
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
  public static ActivityYearPatternSpotListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the row root gets no LayoutParams from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYearPatternSpotListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the inflater still uses parent to build the row's LayoutParams
    // but returns the row root instead of parent. Attachment happens only through the addView
    // below.
    View root = inflater.inflate(R.layout.activity_year_pattern_spot_list_item, parent, false);
    if (attachToParent) {
      // Runs before bind, so a missing view throws after the row is already a child of parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYearPatternSpotListItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported below.
    int id;
    // Each lookup overwrites id before its search, so at a break id names exactly the view that
    // failed. For example, a missing tvHasCache leaves id at R.id.tvHasCache, and tvOpe, tvStatus,
    // tvTitle and viewLine are never checked.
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

      // layoutParent is not searched for. The root is cast directly, so a root that is not a
      // RelativeLayout throws ClassCastException here, before tvContent1 and the later ids are
      // checked.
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
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The same root is passed twice, as rootView and as layoutParent.
      return new ActivityYearPatternSpotListItemBinding((RelativeLayout) rootView, imgLock,
          imgSelect, layoutButton, layoutContent, layoutParent, tvContent1, tvContent2, tvHasCache,
          tvOpe, tvStatus, tvTitle, viewLine);
    }
    // Only reachable through a break, so id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
