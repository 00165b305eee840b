/*
 * Holds typed references to the views of the folder row layout in a file selection list. It has
 * the same views as the file row except for a selection image. Either inflate overload hands the
 * new root to bind. bind checks six required children in order, and only when all are present does
 * it pass them, together with the root, to the private constructor. Otherwise it throws with the
 * name of the first missing id.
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

public final class AdpaterBasePageFileSelectItemFolderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgShow;

  /**
   * Filled from the view with id R.id.layout; the field name and the id differ.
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
   * Only bind calls this, so every argument has already been checked for null.
   */
  private AdpaterBasePageFileSelectItemFolderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgShow, @NonNull RelativeLayout layout_2,
      @NonNull LinearLayout layoutContent, @NonNull TextView tvShow1, @NonNull TextView tvShow2,
      @NonNull View viewLine) {
    this.rootView = rootView;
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
  public static AdpaterBasePageFileSelectItemFolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdpaterBasePageFileSelectItemFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; attachToParent decides below, and a null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.adpater_base_page_file_select_item_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdpaterBasePageFileSelectItemFolderBinding bind(@NonNull View rootView) {
    // id keeps the first required view that is missing, for the error message.
    int id;
    // Lookups run imgShow, layout, layoutContent, tvShow1, tvShow2, viewLine; if both tvShow1 and
    // viewLine were absent, id would still be R.id.tvShow1 when the block is left, because the
    // checks stop at the first failure.
    missingId: {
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

      // The root is cast to RelativeLayout, so a layout whose root is another type fails here with
      // ClassCastException.
      return new AdpaterBasePageFileSelectItemFolderBinding((RelativeLayout) rootView, imgShow,
          layout, layoutContent, tvShow1, tvShow2, viewLine);
    }
    // Reached only by a break, so id always holds the id of a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
