/*
 * Wraps the item_list_photo layout by holding its root RelativeLayout plus four ImageViews and
 * three nested RelativeLayouts. inflate builds the view tree, attaches it on request, and passes
 * it to bind. bind resolves the seven IDs in a fixed order and fails on the first one that is
 * absent. Construction goes only through bind, because the constructor is private, so every
 * instance has all seven views present.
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

public final class ItemListPhotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView imgAddVideo;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView imgUploadStatus;

  /**
   * layoutContent, rlUploadStatus and rlVideoStart are found by ID beneath the root; they are
   * separate views from rootView, which getRoot returns.
   */
  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final RelativeLayout rlUploadStatus;

  @NonNull
  public final RelativeLayout rlVideoStart;

  private ItemListPhotoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView img,
      @NonNull ImageView imgAddVideo, @NonNull ImageView imgDelete,
      @NonNull ImageView imgUploadStatus, @NonNull RelativeLayout layoutContent,
      @NonNull RelativeLayout rlUploadStatus, @NonNull RelativeLayout rlVideoStart) {
    this.rootView = rootView;
    this.img = img;
    this.imgAddVideo = imgAddVideo;
    this.imgDelete = imgDelete;
    this.imgUploadStatus = imgUploadStatus;
    this.layoutContent = layoutContent;
    this.rlUploadStatus = rlUploadStatus;
    this.rlVideoStart = rlVideoStart;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload is equivalent to passing a null parent and false, so the root gets no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here. Attaching happens separately and requires a
    // non-null parent when requested.
    View root = inflater.inflate(R.layout.item_list_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListPhotoBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id first and then breaks on null, so code after the block always sees
    // the ID of the view that failed.
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.imgAddVideo;
      ImageView imgAddVideo = ViewBindings.findChildViewById(rootView, id);
      if (imgAddVideo == null) {
        break missingId;
      }

      id = R.id.imgDelete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      // Worked case: if img, imgAddVideo and imgDelete resolve but imgUploadStatus does not, id
      // holds R.id.imgUploadStatus at the break, and the three remaining lookups are skipped.
      id = R.id.imgUploadStatus;
      ImageView imgUploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgUploadStatus == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.rlUploadStatus;
      RelativeLayout rlUploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (rlUploadStatus == null) {
        break missingId;
      }

      id = R.id.rlVideoStart;
      RelativeLayout rlVideoStart = ViewBindings.findChildViewById(rootView, id);
      if (rlVideoStart == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, matching getRoot's return type; a differently rooted
      // layout throws ClassCastException here.
      return new ItemListPhotoBinding((RelativeLayout) rootView, img, imgAddVideo, imgDelete,
          imgUploadStatus, layoutContent, rlUploadStatus, rlVideoStart);
    }
    // The resource name is looked up only on failure, so a successful bind does no string work.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
