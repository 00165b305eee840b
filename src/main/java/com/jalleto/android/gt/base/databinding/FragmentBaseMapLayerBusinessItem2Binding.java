/*
 * Wraps a layout whose root is a RelativeLayout and exposes eight views beneath it: three
 * ImageViews, a LinearLayout, a nested RelativeLayout, a SeekBar and two TextViews. Inflating
 * always goes through bind, which checks the views one at a time in the order of its lookups and
 * stops at the first that is absent. A holder thus exists only with all eight fields set, and its
 * fields are final, so binding another tree means calling bind again.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class FragmentBaseMapLayerBusinessItem2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgLabel;

  @NonNull
  public final ImageView imgLabelArrow;

  @NonNull
  public final ImageView imgOpacity;

  @NonNull
  public final LinearLayout layoutLabel;

  @NonNull
  public final RelativeLayout layoutOpacity;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvOpacity;

  /**
   * Takes the views in the same order bind finds them; it is private, so no null can reach a
   * field.
   */
  private FragmentBaseMapLayerBusinessItem2Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgLabel, @NonNull ImageView imgLabelArrow,
      @NonNull ImageView imgOpacity, @NonNull LinearLayout layoutLabel,
      @NonNull RelativeLayout layoutOpacity, @NonNull SeekBar seekBar, @NonNull TextView tvLabel,
      @NonNull TextView tvOpacity) {
    this.rootView = rootView;
    this.imgLabel = imgLabel;
    this.imgLabelArrow = imgLabelArrow;
    this.imgOpacity = imgOpacity;
    this.layoutLabel = layoutLabel;
    this.layoutOpacity = layoutOpacity;
    this.seekBar = seekBar;
    this.tvLabel = tvLabel;
    this.tvOpacity = tvOpacity;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseMapLayerBusinessItem2Binding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given a container's
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapLayerBusinessItem2Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching is done by addView below, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_base_map_layer_business_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapLayerBusinessItem2Binding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each miss breaks out of this block with id still set to that view's ID, skipping the return;
    // for example, a tree lacking seekBar but having the five views checked before it ends here
    // with id equal to R.id.seekBar.
    missingId: {
      id = R.id.imgLabel;
      ImageView imgLabel = ViewBindings.findChildViewById(rootView, id);
      if (imgLabel == null) {
        break missingId;
      }

      id = R.id.imgLabelArrow;
      ImageView imgLabelArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgLabelArrow == null) {
        break missingId;
      }

      id = R.id.imgOpacity;
      ImageView imgOpacity = ViewBindings.findChildViewById(rootView, id);
      if (imgOpacity == null) {
        break missingId;
      }

      id = R.id.layoutLabel;
      LinearLayout layoutLabel = ViewBindings.findChildViewById(rootView, id);
      if (layoutLabel == null) {
        break missingId;
      }

      id = R.id.layoutOpacity;
      RelativeLayout layoutOpacity = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpacity == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvOpacity;
      TextView tvOpacity = ViewBindings.findChildViewById(rootView, id);
      if (tvOpacity == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a RelativeLayout throws
      // ClassCastException only after all eight lookups pass.
      return new FragmentBaseMapLayerBusinessItem2Binding((RelativeLayout) rootView, imgLabel,
          imgLabelArrow, imgOpacity, layoutLabel, layoutOpacity, seekBar, tvLabel, tvOpacity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
