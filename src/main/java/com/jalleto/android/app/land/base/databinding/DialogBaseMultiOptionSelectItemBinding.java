/*
 * Binds dialog_base_multi_option_select_item, whose LinearLayout root contains an ImageView, a
 * nested LinearLayout and a TextView. The inflate overloads create the views and call bind. bind
 * finds the three children by id and fails with a NullPointerException naming the first missing
 * id. Callers read the children through the final public fields and the root through getRoot.
 */
package com.jalleto.android.app.land.base.databinding;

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

import com.jalleto.android.app.land.base.R;

public final class DialogBaseMultiOptionSelectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgShow;

  /**
   * layoutContent is found among the root's descendants, so it is a separate LinearLayout from the
   * one getRoot returns.
   */
  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView tvShow;

  private DialogBaseMultiOptionSelectItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgShow, @NonNull LinearLayout layoutContent, @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.layoutContent = layoutContent;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBaseMultiOptionSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseMultiOptionSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is supplied, the inflater uses it to build LayoutParams for the item's root from
    // its layout_ attributes; attachToParent only controls the later addView.
    View root = inflater.inflate(R.layout.dialog_base_multi_option_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseMultiOptionSelectItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // With three lookups, a root whose layoutContent id is missing stops at the second check and
    // reports layoutContent; tvShow is never searched.
    missingId: {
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

      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      return new DialogBaseMultiOptionSelectItemBinding((LinearLayout) rootView, imgShow,
          layoutContent, tvShow);
    }
    // The thrown message is the fixed prefix followed by the resource name of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
