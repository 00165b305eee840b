/*
 * Binds the adapter_base_multimedia_annex layout, a RelativeLayout root holding four ImageViews
 * and three nested RelativeLayouts, so callers can reach each child through a final public field.
 * Both inflate overloads create the hierarchy and pass it to bind. bind resolves the seven
 * children by id in a fixed sequence and either returns a fully populated binding or throws,
 * naming the first id it could not find. Once built, the instance holds only these references and
 * no other state.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;

public final class AdapterBaseMultimediaAnnexBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout so callers need no cast.
   */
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

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final RelativeLayout rlUploadStatus;

  @NonNull
  public final RelativeLayout rlVideoStart;

  private AdapterBaseMultimediaAnnexBinding(@NonNull RelativeLayout rootView, @NonNull ImageView img,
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
  public static AdapterBaseMultimediaAnnexBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no parent container: nothing is attached, and the root gets no LayoutParams
    // from a parent, so its layout_ attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBaseMultimediaAnnexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_base_multimedia_annex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBaseMultimediaAnnexBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the id before searching, so a break out of this block carries the failing
    // id to the error below; with seven lookups, a layout lacking only rlVideoStart passes the
    // first six checks and reports rlVideoStart.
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

      id = R.id.imgUploadStatus;
      ImageView imgUploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgUploadStatus == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      // layoutContent, rlUploadStatus and rlVideoStart are received as RelativeLayout, so a view
      // with one of these ids but another type fails the assignment with a ClassCastException.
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

      return new AdapterBaseMultimediaAnnexBinding((RelativeLayout) rootView, img, imgAddVideo,
          imgDelete, imgUploadStatus, layoutContent, rlUploadStatus, rlVideoStart);
    }
    // Reached only through a break, and turns the stored numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
