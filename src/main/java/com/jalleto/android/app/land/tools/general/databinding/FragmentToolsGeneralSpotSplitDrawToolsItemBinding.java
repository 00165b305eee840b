/*
 * Gives typed access to the five child views of the split draw-tools item layout: a select image,
 * a content layout, area and title labels, and a plain View named viewLine. inflate builds the
 * tree and passes it to bind, which looks up each id in turn and throws a NullPointerException
 * naming the first missing one. When all are found, bind wraps them with the root, cast to
 * RelativeLayout.
 */
package com.jalleto.android.app.land.tools.general.databinding;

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

import com.jalleto.android.app.land.tools.general.R;

/**
 * Fields are final and set once, so a binding refers to the views of the tree it was built from.
 */
public final class FragmentToolsGeneralSpotSplitDrawToolsItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewLine;

  /**
   * Private; bind is the only caller and passes it views that were all found.
   */
  private FragmentToolsGeneralSpotSplitDrawToolsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgSelect, @NonNull LinearLayout layoutContent, @NonNull TextView tvArea,
      @NonNull TextView tvTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.imgSelect = imgSelect;
    this.layoutContent = layoutContent;
    this.tvArea = tvArea;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToolsGeneralSpotSplitDrawToolsItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToolsGeneralSpotSplitDrawToolsItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the item root, and a non-null parent still
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_tools_general_spot_split_draw_tools_item, parent, false);
    // A true flag with a null parent fails at addView, so attaching needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentToolsGeneralSpotSplitDrawToolsItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Five lookups run in order; for example, if only tvTitle is missing, id is R.id.tvTitle at
    // the break and viewLine is never checked.
    missingId: {
      id = R.id.imgSelect;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.tvArea;
      TextView tvArea = ViewBindings.findChildViewById(rootView, id);
      if (tvArea == null) {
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

      // The cast runs after all five lookups, so a wrong root type fails here with
      // ClassCastException.
      return new FragmentToolsGeneralSpotSplitDrawToolsItemBinding((RelativeLayout) rootView,
          imgSelect, layoutContent, tvArea, tvTitle, viewLine);
    }
    // Reached only through a break; the resource name puts the missing view's id name in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
