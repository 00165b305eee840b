/*
 * View binding for a file-select list item layout. bind finds six required children under a
 * RelativeLayout root and stores them as public fields, throwing a NullPointerException naming the
 * first one missing. inflate creates the item view and binds it.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class AdpaterBasePageFileSelectItemBackBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView imgShow;

  /**
   * Holds the child with id layout; the field is named layout_2.
   */
  public final RelativeLayout layout_2;

  public final LinearLayout layoutContent;

  public final TextView tvShow1;

  public final TextView tvShow2;

  public final View viewLine;

  private AdpaterBasePageFileSelectItemBackBinding(RelativeLayout rootView,
      ImageView imgShow, RelativeLayout layout_2,
      LinearLayout layoutContent, TextView tvShow1, TextView tvShow2,
      View viewLine) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.layout_2 = layout_2;
    this.layoutContent = layoutContent;
    this.tvShow1 = tvShow1;
    this.tvShow2 = tvShow2;
    this.viewLine = viewLine;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AdpaterBasePageFileSelectItemBackBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdpaterBasePageFileSelectItemBackBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by addView after inflation, so the binding's root is always the
    // item view itself.
    View root = inflater.inflate(R.layout.adpater_base_page_file_select_item_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdpaterBasePageFileSelectItemBackBinding bind(View rootView) {
    int id;
    // Any missing child ends the block early with id pointing at it.
    missingId: {
      id = R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      // The local named layout is passed to the layout_2 constructor parameter.
      id = R.id.layout;
      RelativeLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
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

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new AdpaterBasePageFileSelectItemBackBinding((RelativeLayout) rootView, imgShow,
          layout, layoutContent, tvShow1, tvShow2, viewLine);
    }
    // Resolves the id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
