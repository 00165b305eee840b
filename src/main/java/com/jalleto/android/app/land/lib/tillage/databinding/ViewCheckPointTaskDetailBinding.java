/*
 * Wraps the view_check_point_task_detail layout by holding its root LinearLayout with a
 * ButtonView, six FieldViews, a LinearLayout and an UploaderView. Both inflate paths funnel into
 * bind, which is also usable on an already inflated view. bind resolves the nine IDs in field
 * order and constructs the object only if none is missing. A missing view raises a
 * NullPointerException naming the resource, so callers can use every field without null checks.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.ButtonView;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.UploaderView;

public final class ViewCheckPointTaskDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView btnViewUpload;

  @NonNull
  public final FieldView fieldRemark;

  @NonNull
  public final FieldView fieldXmdz;

  @NonNull
  public final FieldView fieldXmmc;

  @NonNull
  public final FieldView fieldtbphone;

  @NonNull
  public final FieldView fieldtbr;

  @NonNull
  public final FieldView fieldtbsj;

  /**
   * layoutButton is bound from the resource ID layout_button, so a missing-view error names
   * layout_button rather than layoutButton.
   */
  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final UploaderView uploaderPic;

  private ViewCheckPointTaskDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView btnViewUpload, @NonNull FieldView fieldRemark,
      @NonNull FieldView fieldXmdz, @NonNull FieldView fieldXmmc, @NonNull FieldView fieldtbphone,
      @NonNull FieldView fieldtbr, @NonNull FieldView fieldtbsj, @NonNull LinearLayout layoutButton,
      @NonNull UploaderView uploaderPic) {
    this.rootView = rootView;
    this.btnViewUpload = btnViewUpload;
    this.fieldRemark = fieldRemark;
    this.fieldXmdz = fieldXmdz;
    this.fieldXmmc = fieldXmmc;
    this.fieldtbphone = fieldtbphone;
    this.fieldtbr = fieldtbr;
    this.fieldtbsj = fieldtbsj;
    this.layoutButton = layoutButton;
    this.uploaderPic = uploaderPic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCheckPointTaskDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means layout_ attributes on the layout's root element are not applied by
    // the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCheckPointTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching and handles attaching below, so one code path
    // yields the inflated root for bind in both cases; a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.view_check_point_task_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCheckPointTaskDetailBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labeled block with break skips the constructor call and reaches the error path
    // with id still set to the lookup that returned null.
    missingId: {
      id = R.id.btnViewUpload;
      ButtonView btnViewUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnViewUpload == null) {
        break missingId;
      }

      id = R.id.fieldRemark;
      FieldView fieldRemark = ViewBindings.findChildViewById(rootView, id);
      if (fieldRemark == null) {
        break missingId;
      }

      id = R.id.fieldXmdz;
      FieldView fieldXmdz = ViewBindings.findChildViewById(rootView, id);
      if (fieldXmdz == null) {
        break missingId;
      }

      id = R.id.fieldXmmc;
      FieldView fieldXmmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldXmmc == null) {
        break missingId;
      }

      id = R.id.fieldtbphone;
      FieldView fieldtbphone = ViewBindings.findChildViewById(rootView, id);
      if (fieldtbphone == null) {
        break missingId;
      }

      id = R.id.fieldtbr;
      FieldView fieldtbr = ViewBindings.findChildViewById(rootView, id);
      if (fieldtbr == null) {
        break missingId;
      }

      id = R.id.fieldtbsj;
      FieldView fieldtbsj = ViewBindings.findChildViewById(rootView, id);
      if (fieldtbsj == null) {
        break missingId;
      }

      // The lookups stop at the first null. Example: if fieldtbsj resolves but layout_button does
      // not, uploaderPic is never searched, and the exception names layout_button.
      id = R.id.layout_button;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.uploaderPic;
      UploaderView uploaderPic = ViewBindings.findChildViewById(rootView, id);
      if (uploaderPic == null) {
        break missingId;
      }

      // The nine views are passed in the same order as the constructor parameters; the root must
      // be a LinearLayout or the cast throws.
      return new ViewCheckPointTaskDetailBinding((LinearLayout) rootView, btnViewUpload,
          fieldRemark, fieldXmdz, fieldXmmc, fieldtbphone, fieldtbr, fieldtbsj, layoutButton,
          uploaderPic);
    }
    // The message carries the full resource name, for example "<package>:id/fieldXmdz", which ties
    // the failure to a specific ID in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
