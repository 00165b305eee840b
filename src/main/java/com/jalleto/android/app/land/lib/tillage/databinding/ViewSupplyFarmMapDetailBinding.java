/*
 * Wraps the view_supply_farm_map_detail layout by holding its root RelativeLayout, a LinearLayout,
 * four TextViews and a second reference to the root named layoutParent. inflate creates the tree
 * and passes it to bind. bind looks up five IDs in order but takes layoutParent directly from the
 * root instead of searching for it. Any missing ID aborts with a NullPointerException naming it,
 * so a returned binding has every field set.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;

public final class ViewSupplyFarmMapDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutContent;

  /**
   * layoutParent is the same object as rootView, so it and getRoot() are interchangeable
   * references to one view.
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
  public final TextView tvTitle;

  private ViewSupplyFarmMapDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutContent, @NonNull RelativeLayout layoutParent,
      @NonNull TextView tvContent1, @NonNull TextView tvContent2, @NonNull TextView tvContent3,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.layoutParent = layoutParent;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvContent3 = tvContent3;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSupplyFarmMapDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is not attached, and its layout_ attributes are not turned into
    // params by the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSupplyFarmMapDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the view is added after inflation, so parent must not be null
    // in that case.
    View root = inflater.inflate(R.layout.view_supply_farm_map_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSupplyFarmMapDetailBinding bind(@NonNull View rootView) {
    int id;
    // A null result from any lookup breaks out of this block with id naming that view, which skips
    // construction and goes to the error path.
    missingId: {
      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      // layoutParent is not searched for, because it is the root itself; this cast throws
      // ClassCastException before any TextView lookup if the root is not a RelativeLayout.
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

      // tvTitle is checked last, so if it alone is missing, the three tvContent lookups have
      // already succeeded before the exception names tvTitle.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewSupplyFarmMapDetailBinding((RelativeLayout) rootView, layoutContent,
          layoutParent, tvContent1, tvContent2, tvContent3, tvTitle);
    }
    // On failure, the qualified resource name of the last assigned id, such as
    // "<package>:id/tvTitle", becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
