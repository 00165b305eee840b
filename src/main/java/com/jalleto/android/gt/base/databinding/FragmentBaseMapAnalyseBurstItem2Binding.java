/*
 * Gives typed access to the views of the fragment_base_map_analyse_burst_item2 layout, whose root
 * is a RelativeLayout. Both inflate overloads build the tree from that layout and pass its root to
 * bind. bind looks up each required child by ID and creates the binding only when all of them are
 * found; otherwise it throws a NullPointerException naming the first missing ID.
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

public final class FragmentBaseMapAnalyseBurstItem2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final RelativeLayout layoutShow;

  @NonNull
  public final TextView tvRight1;

  @NonNull
  public final TextView tvRight2;

  @NonNull
  public final TextView tvRight3;

  /**
   * Private, so instances come only from bind, after every reference passed here has been found.
   */
  private FragmentBaseMapAnalyseBurstItem2Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgSelect, @NonNull ImageView imgShow,
      @NonNull LinearLayout layoutContent, @NonNull RelativeLayout layoutShow,
      @NonNull TextView tvRight1, @NonNull TextView tvRight2, @NonNull TextView tvRight3) {
    this.rootView = rootView;
    this.imgSelect = imgSelect;
    this.imgShow = imgShow;
    this.layoutContent = layoutContent;
    this.layoutShow = layoutShow;
    this.tvRight1 = tvRight1;
    this.tvRight2 = tvRight2;
    this.tvRight3 = tvRight3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseMapAnalyseBurstItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapAnalyseBurstItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from parent without attaching
    // the root; attaching happens only on request. With attachToParent true, parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_base_map_analyse_burst_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapAnalyseBurstItem2Binding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id holding the ID that
    // was not found. Lookups stop at the first miss: with imgShow and tvRight3 both absent, the
    // message names imgShow.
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

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      // layoutShow is not looked up: it is the root itself, so layoutShow and getRoot() return the
      // same view. A root of another type makes this cast throw ClassCastException.
      RelativeLayout layoutShow = (RelativeLayout) rootView;

      id = R.id.tvRight1;
      TextView tvRight1 = ViewBindings.findChildViewById(rootView, id);
      if (tvRight1 == null) {
        break missingId;
      }

      id = R.id.tvRight2;
      TextView tvRight2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRight2 == null) {
        break missingId;
      }

      id = R.id.tvRight3;
      TextView tvRight3 = ViewBindings.findChildViewById(rootView, id);
      if (tvRight3 == null) {
        break missingId;
      }

      return new FragmentBaseMapAnalyseBurstItem2Binding((RelativeLayout) rootView, imgSelect,
          imgShow, layoutContent, layoutShow, tvRight1, tvRight2, tvRight3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
