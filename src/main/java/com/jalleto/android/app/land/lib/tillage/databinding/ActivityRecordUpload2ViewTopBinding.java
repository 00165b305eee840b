/*
 * Binds the activity_record_upload_2_view_top layout, a RelativeLayout root with one required
 * child, llRight. inflate builds the tree and hands it to bind, which checks for llRight before
 * creating the instance.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;

public final class ActivityRecordUpload2ViewTopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llRight;

  private ActivityRecordUpload2ViewTopBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llRight) {
    this.rootView = rootView;
    this.llRight = llRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordUpload2ViewTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout params during inflation; addView attaches afterwards, and it
   * needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ActivityRecordUpload2ViewTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_record_upload_2_view_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing llRight leaves the block with id set to R.id.llRight, and the exception names it; a
   * root that is not a RelativeLayout fails the cast instead.
   */
  @NonNull
  public static ActivityRecordUpload2ViewTopBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.llRight;
      LinearLayout llRight = ViewBindings.findChildViewById(rootView, id);
      if (llRight == null) {
        break missingId;
      }

      return new ActivityRecordUpload2ViewTopBinding((RelativeLayout) rootView, llRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
