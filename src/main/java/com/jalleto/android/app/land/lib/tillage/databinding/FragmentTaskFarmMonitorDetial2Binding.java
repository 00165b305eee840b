/*
 * Binds the views of the fragment_task_farm_monitor_detial2 layout to typed fields, so callers
 * reach them without repeated lookups. A caller either inflates the layout through one of the
 * inflate overloads, which always pass the new view on to bind, or hands an existing view straight
 * to bind. bind looks up each of the thirteen required children by id in a fixed order and builds
 * the object only once all of them are found. getRoot then returns the same LinearLayout that was
 * bound.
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

/**
 * Each field is final and set only by the private constructor, which bind calls only after every
 * lookup succeeded, so a constructed binding never holds a null view.
 */
public final class FragmentTaskFarmMonitorDetial2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView btnViewSave;

  @NonNull
  public final ButtonView btnViewUpload;

  @NonNull
  public final FieldView fieldPzwh;

  @NonNull
  public final FieldView fieldQksm;

  @NonNull
  public final FieldView fieldRdlx;

  @NonNull
  public final FieldView fieldSfsj;

  @NonNull
  public final FieldView fieldSjmj;

  /**
   * Found under the id layout_button, whose name differs from the field's, unlike the other
   * lookups here.
   */
  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutEdit;

  @NonNull
  public final LinearLayout layoutPzwh;

  @NonNull
  public final UploaderView uploaderPdf;

  @NonNull
  public final UploaderView uploaderPic;

  @NonNull
  public final UploaderView uploaderVideo;

  private FragmentTaskFarmMonitorDetial2Binding(@NonNull LinearLayout rootView,
      @NonNull ButtonView btnViewSave, @NonNull ButtonView btnViewUpload,
      @NonNull FieldView fieldPzwh, @NonNull FieldView fieldQksm, @NonNull FieldView fieldRdlx,
      @NonNull FieldView fieldSfsj, @NonNull FieldView fieldSjmj, @NonNull LinearLayout layoutButton,
      @NonNull LinearLayout layoutEdit, @NonNull LinearLayout layoutPzwh,
      @NonNull UploaderView uploaderPdf, @NonNull UploaderView uploaderPic,
      @NonNull UploaderView uploaderVideo) {
    this.rootView = rootView;
    this.btnViewSave = btnViewSave;
    this.btnViewUpload = btnViewUpload;
    this.fieldPzwh = fieldPzwh;
    this.fieldQksm = fieldQksm;
    this.fieldRdlx = fieldRdlx;
    this.fieldSfsj = fieldSfsj;
    this.fieldSjmj = fieldSjmj;
    this.layoutButton = layoutButton;
    this.layoutEdit = layoutEdit;
    this.layoutPzwh = layoutPzwh;
    this.uploaderPdf = uploaderPdf;
    this.uploaderPic = uploaderPic;
    this.uploaderVideo = uploaderVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskFarmMonitorDetial2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskFarmMonitorDetial2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it, while attachToRoot
    // stays false so inflate returns the new view itself rather than the parent; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_task_farm_monitor_detial2, parent, false);
    // When attachToParent is true, parent must not be null, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskFarmMonitorDetial2Binding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      // The order of lookups decides which id is reported: if fieldQksm is missing, id is left at
      // R.id.fieldQksm and the four views already found are never used.
      id = R.id.btnViewSave;
      ButtonView btnViewSave = ViewBindings.findChildViewById(rootView, id);
      if (btnViewSave == null) {
        break missingId;
      }

      id = R.id.btnViewUpload;
      ButtonView btnViewUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnViewUpload == null) {
        break missingId;
      }

      id = R.id.fieldPzwh;
      FieldView fieldPzwh = ViewBindings.findChildViewById(rootView, id);
      if (fieldPzwh == null) {
        break missingId;
      }

      id = R.id.fieldQksm;
      FieldView fieldQksm = ViewBindings.findChildViewById(rootView, id);
      if (fieldQksm == null) {
        break missingId;
      }

      id = R.id.fieldRdlx;
      FieldView fieldRdlx = ViewBindings.findChildViewById(rootView, id);
      if (fieldRdlx == null) {
        break missingId;
      }

      id = R.id.fieldSfsj;
      FieldView fieldSfsj = ViewBindings.findChildViewById(rootView, id);
      if (fieldSfsj == null) {
        break missingId;
      }

      id = R.id.fieldSjmj;
      FieldView fieldSjmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldSjmj == null) {
        break missingId;
      }

      id = R.id.layout_button;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutEdit;
      LinearLayout layoutEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutEdit == null) {
        break missingId;
      }

      id = R.id.layoutPzwh;
      LinearLayout layoutPzwh = ViewBindings.findChildViewById(rootView, id);
      if (layoutPzwh == null) {
        break missingId;
      }

      id = R.id.uploaderPdf;
      UploaderView uploaderPdf = ViewBindings.findChildViewById(rootView, id);
      if (uploaderPdf == null) {
        break missingId;
      }

      id = R.id.uploaderPic;
      UploaderView uploaderPic = ViewBindings.findChildViewById(rootView, id);
      if (uploaderPic == null) {
        break missingId;
      }

      id = R.id.uploaderVideo;
      UploaderView uploaderVideo = ViewBindings.findChildViewById(rootView, id);
      if (uploaderVideo == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root type throws
      // ClassCastException here, after every child lookup has passed.
      return new FragmentTaskFarmMonitorDetial2Binding((LinearLayout) rootView, btnViewSave,
          btnViewUpload, fieldPzwh, fieldQksm, fieldRdlx, fieldSfsj, fieldSjmj, layoutButton,
          layoutEdit, layoutPzwh, uploaderPdf, uploaderPic, uploaderVideo);
    }
    // id still holds the id of the lookup that failed, and getResourceName turns it into the
    // resource's full name for the message; a NullPointerException is thrown instead of returning
    // a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
