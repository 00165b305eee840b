/*
 * Gives typed access to view_home_card_item_1_show: a LinearLayout root containing an ImageView,
 * an inner LinearLayout layoutText and three TextViews. inflate builds the tree and hands the root
 * to bind. bind looks up the five children in declaration order and builds the binding only when
 * each one is found. The first child not found ends the search with a NullPointerException that
 * names its id.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;

public final class ViewHomeCardItem1ShowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgShow;

  /**
   * A separate LinearLayout found among the root's descendants; it is distinct from rootView.
   */
  @NonNull
  public final LinearLayout layoutText;

  @NonNull
  public final TextView tvShow1;

  @NonNull
  public final TextView tvShow2;

  @NonNull
  public final TextView tvShow3;

  private ViewHomeCardItem1ShowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgShow, @NonNull LinearLayout layoutText, @NonNull TextView tvShow1,
      @NonNull TextView tvShow2, @NonNull TextView tvShow3) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.layoutText = layoutText;
    this.tvShow1 = tvShow1;
    this.tvShow2 = tvShow2;
    this.tvShow3 = tvShow3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeCardItem1ShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeCardItem1ShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent provides layout params, and false makes inflate return the layout root for
    // bind. The root joins parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_home_card_item_1_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeCardItem1ShowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id is from another package's R class; the other four ids are from the app's R.
      id = com.jalleto.android.lib.esri.R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.layoutText;
      LinearLayout layoutText = ViewBindings.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

      // The three text views are checked one after another; with tvShow2 absent, id equals
      // R.id.tvShow2 at the break and tvShow3 is never searched.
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

      return new ViewHomeCardItem1ShowBinding((LinearLayout) rootView, imgShow, layoutText, tvShow1,
          tvShow2, tvShow3);
    }
    // getResourceName turns the stored int id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
