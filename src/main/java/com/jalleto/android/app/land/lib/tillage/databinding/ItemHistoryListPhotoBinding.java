/*
 * Wraps the item_history_list_photo layout by holding its root RelativeLayout together with the
 * required img and rlVideoStart views, so callers can reach them without looking them up again.
 * Both inflate overloads end in bind. bind looks up img first and then rlVideoStart, and it builds
 * the object only when both are found. If either view is absent, it throws a NullPointerException
 * that names the resource ID, so a returned instance never has a null field.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;

public final class ItemHistoryListPhotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final RelativeLayout rlVideoStart;

  private ItemHistoryListPhotoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView img,
      @NonNull RelativeLayout rlVideoStart) {
    this.rootView = rootView;
    this.img = img;
    this.rlVideoStart = rlVideoStart;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryListPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryListPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false, so it only supplies layout params for the
    // root; attaching is done by hand below, which means parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_history_list_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryListPhotoBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so after a break it still holds the ID that was not
    // found. Example: if rlVideoStart is absent, the message names rlVideoStart rather than img.
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.rlVideoStart;
      RelativeLayout rlVideoStart = ViewBindings.findChildViewById(rootView, id);
      if (rlVideoStart == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, even when both
      // children are present.
      return new ItemHistoryListPhotoBinding((RelativeLayout) rootView, img, rlVideoStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
