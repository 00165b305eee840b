/*
 * Binds the views of the pop_patrol_tif_task_detail_remark_info layout to public final fields: a
 * close image, a title text and four tvShow texts under a RelativeLayout root. Callers inflate it
 * through either inflate overload or hand an inflated root to bind. bind looks up the six ids in a
 * fixed order and either returns a binding with all six set or throws a NullPointerException that
 * names the first absent id. The binding holds references only and sets no text or listeners.
 */
package com.jalleto.android.app.land.lib.image.databinding;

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

import com.jalleto.android.app.land.lib.image.R;

public final class PopPatrolTifTaskDetailRemarkInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView tvShow1;

  @NonNull
  public final TextView tvShow2;

  @NonNull
  public final TextView tvShow3;

  @NonNull
  public final TextView tvShow4;

  @NonNull
  public final TextView tvTitle;

  private PopPatrolTifTaskDetailRemarkInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgClose, @NonNull TextView tvShow1, @NonNull TextView tvShow2,
      @NonNull TextView tvShow3, @NonNull TextView tvShow4, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.tvShow1 = tvShow1;
    this.tvShow2 = tvShow2;
    this.tvShow3 = tvShow3;
    this.tvShow4 = tvShow4;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPatrolTifTaskDetailRemarkInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent serves only as a source of layout parameters unless attachToParent is true, in which
   * case it must not be null.
   */
  @NonNull
  public static PopPatrolTifTaskDetailRemarkInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_patrol_tif_task_detail_remark_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPatrolTifTaskDetailRemarkInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order of lookups decides which id is reported: with tvShow2 and tvTitle both absent, the
    // chain stops at tvShow2 and the message names it.
    missingId: {
      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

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

      id = R.id.tvShow4;
      TextView tvShow4 = ViewBindings.findChildViewById(rootView, id);
      if (tvShow4 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; a root of another type fails here with
      // ClassCastException even though every child was found.
      return new PopPatrolTifTaskDetailRemarkInfoBinding((RelativeLayout) rootView, imgClose,
          tvShow1, tvShow2, tvShow3, tvShow4, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
