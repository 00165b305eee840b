/*
 * Binds the multi-select list item layout: a LinearLayout root with an image, a content container
 * and a text view. Both inflate overloads hand the inflated root to bind, which looks up imgShow,
 * layoutContent and tvShow in that order. It builds the binding when all three exist and otherwise
 * throws a NullPointerException with the first missing id.
 */
package com.jalleto.android.gt.base.databinding;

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

import com.jalleto.android.gt.base.R;

public final class DialogBaseBottomOptionSelectMultiItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView tvShow;

  /**
   * Private, so instances come only from bind, which has already checked each view.
   */
  private DialogBaseBottomOptionSelectMultiItemBinding(@NonNull LinearLayout rootView,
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
  public static DialogBaseBottomOptionSelectMultiItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The root is inflated detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseBottomOptionSelectMultiItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the explicit addView below does, and it requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_base_bottom_option_select_multi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseBottomOptionSelectMultiItemBinding bind(@NonNull View rootView) {
    // id keeps the first required view that is missing, for the error message.
    int id;
    // If imgShow is found but layoutContent is not, id is R.id.layoutContent when the block is
    // left, and tvShow is never searched.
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

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogBaseBottomOptionSelectMultiItemBinding((LinearLayout) rootView, imgShow,
          layoutContent, tvShow);
    }
    // The id-to-name lookup gives the exception a readable resource name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
