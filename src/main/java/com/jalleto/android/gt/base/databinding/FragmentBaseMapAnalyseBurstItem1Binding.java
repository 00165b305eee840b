/*
 * Binds an item layout that shows an image and two text views, tvLeft1 and tvLeft2, under a
 * RelativeLayout root. The root itself also serves as layoutShow. inflate builds the tree and
 * calls bind, which looks up the three children, reuses the root for layoutShow, and either
 * constructs the binding or throws with the first missing id.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class FragmentBaseMapAnalyseBurstItem1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgShow;

  /**
   * This is the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout layoutShow;

  @NonNull
  public final TextView tvLeft1;

  @NonNull
  public final TextView tvLeft2;

  /**
   * Called only from bind, after every child view was found.
   */
  private FragmentBaseMapAnalyseBurstItem1Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgShow, @NonNull RelativeLayout layoutShow, @NonNull TextView tvLeft1,
      @NonNull TextView tvLeft2) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.layoutShow = layoutShow;
    this.tvLeft1 = tvLeft1;
    this.tvLeft2 = tvLeft2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseMapAnalyseBurstItem1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapAnalyseBurstItem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_base_map_analyse_burst_item1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapAnalyseBurstItem1Binding bind(@NonNull View rootView) {
    // id keeps the first required view that is missing, for the error message.
    int id;
    missingId: {
      id = R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      // layoutShow is the root view itself.
      RelativeLayout layoutShow = (RelativeLayout) rootView;

      // If tvLeft1 is absent, id becomes R.id.tvLeft1 and the check for tvLeft2 is skipped.
      id = R.id.tvLeft1;
      TextView tvLeft1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft1 == null) {
        break missingId;
      }

      id = R.id.tvLeft2;
      TextView tvLeft2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft2 == null) {
        break missingId;
      }

      // The root was already cast for layoutShow above, so a root that is not a RelativeLayout has
      // failed before this line.
      return new FragmentBaseMapAnalyseBurstItem1Binding((RelativeLayout) rootView, imgShow,
          layoutShow, tvLeft1, tvLeft2);
    }
    // id still holds the id of the view that was not found when the block was left by break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
