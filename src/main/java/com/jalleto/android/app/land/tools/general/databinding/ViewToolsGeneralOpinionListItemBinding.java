/*
 * Holds typed references to five views of the view_tools_general_opinion_list_item layout. Unlike
 * the other bindings in this package, its root is a RelativeLayout, and getRoot returns that type.
 * Views are created by either inflate overload or handed to bind directly. bind resolves
 * layoutData, layoutRight, tvContent, tvContent1 and tvContent2 by id in that order and throws a
 * NullPointerException naming the first one that is missing. A binding exists only when all five
 * views were found.
 */
package com.jalleto.android.app.land.tools.general.databinding;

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

import com.jalleto.android.app.land.tools.general.R;

public final class ViewToolsGeneralOpinionListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutData;

  @NonNull
  public final RelativeLayout layoutRight;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  private ViewToolsGeneralOpinionListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutData, @NonNull RelativeLayout layoutRight,
      @NonNull TextView tvContent, @NonNull TextView tvContent1, @NonNull TextView tvContent2) {
    this.rootView = rootView;
    this.layoutData = layoutData;
    this.layoutRight = layoutRight;
    this.tvContent = tvContent;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolsGeneralOpinionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned root is detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolsGeneralOpinionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the item root, not the parent. A true
    // attachToParent then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_tools_general_opinion_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolsGeneralOpinionListItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // First of five lookups. If this one is found but layoutRight is not, id holds layoutRight
      // at the break, and the three TextViews are never searched.
      id = R.id.layoutData;
      LinearLayout layoutData = ViewBindings.findChildViewById(rootView, id);
      if (layoutData == null) {
        break missingId;
      }

      id = R.id.layoutRight;
      RelativeLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutRight == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // tvContent, tvContent1 and tvContent2 are separate ids, each checked on its own; one
      // present does not stand in for another.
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

      // Reached only with all five views found. The root is cast to RelativeLayout, and a root of
      // another type throws ClassCastException.
      return new ViewToolsGeneralOpinionListItemBinding((RelativeLayout) rootView, layoutData,
          layoutRight, tvContent, tvContent1, tvContent2);
    }
    // getResourceName turns the failing id into its package:id/entry form, so a missing tvContent2
    // yields a message ending in ":id/tvContent2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
