/*
 * Holds typed references to the views of the file row layout in a file selection list, created
 * either by inflating that layout or by binding a root that is already inflated. Both inflate
 * overloads end in bind, which looks up each required child by id in a fixed order and then either
 * builds the binding or throws, naming the first id it could not find. The root and every field
 * are final and set once in the private constructor.
 */
package com.jalleto.android.gt.base.databinding;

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

import com.jalleto.android.gt.base.R;

public final class AdpaterBasePageFileSelectItemFileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final ImageView imgShow;

  /**
   * Despite its name, this holds the view that bind finds under R.id.layout.
   */
  @NonNull
  public final RelativeLayout layout_2;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView tvShow1;

  @NonNull
  public final TextView tvShow2;

  @NonNull
  public final View viewLine;

  /**
   * Private, so instances come only from bind, after each argument has been found non-null.
   */
  private AdpaterBasePageFileSelectItemFileBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgSelect, @NonNull ImageView imgShow, @NonNull RelativeLayout layout_2,
      @NonNull LinearLayout layoutContent, @NonNull TextView tvShow1, @NonNull TextView tvShow2,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.imgSelect = imgSelect;
    this.imgShow = imgShow;
    this.layout_2 = layout_2;
    this.layoutContent = layoutContent;
    this.tvShow1 = tvShow1;
    this.tvShow2 = tvShow2;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdpaterBasePageFileSelectItemFileBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdpaterBasePageFileSelectItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build layout params for
    // the root from it, while attaching is left to the next step; parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.adpater_base_page_file_select_item_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdpaterBasePageFileSelectItemFileBinding bind(@NonNull View rootView) {
    // id keeps the first required view that is missing, for the error message.
    int id;
    // Example: if imgSelect and imgShow are found but R.id.layout is not, the block is left with
    // id equal to R.id.layout, and the message names that resource and not a later one.
    missingId: {
      id = R.id.imgSelect;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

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

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new AdpaterBasePageFileSelectItemFileBinding((RelativeLayout) rootView, imgSelect,
          imgShow, layout, layoutContent, tvShow1, tvShow2, viewLine);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
