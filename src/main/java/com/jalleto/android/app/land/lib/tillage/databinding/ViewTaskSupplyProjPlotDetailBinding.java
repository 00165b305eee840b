/*
 * Binds the plot-detail layout's views to typed fields so callers can reach them without doing
 * their own lookups. Callers either go through inflate, which builds the view tree and hands it to
 * bind, or call bind directly on a tree they already have. bind finds every required child by id
 * and creates the object through the private constructor. The finished object keeps a reference to
 * each found view and exposes the tree's root through getRoot, which callers place on screen while
 * reading or changing the children through the public fields.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.UploaderView;

/**
 * The only way to get an instance is through bind, which calls the private constructor after all
 * sixteen child lookups succeed, so none of the public fields is ever null.
 */
public final class ViewTaskSupplyProjPlotDetailBinding implements ViewBinding {
  /**
   * This is the top view of the bound tree, exposed through getRoot. Because bind casts it to
   * RelativeLayout, the layout's root element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnViewSave;

  @NonNull
  public final TextView btnViewUpload;

  @NonNull
  public final FieldView fieldDkmj;

  @NonNull
  public final FieldView fieldDkxh;

  @NonNull
  public final FieldView fieldDl;

  @NonNull
  public final FieldView fieldSdqk;

  @NonNull
  public final FieldView fieldTblx;

  @NonNull
  public final FieldView fieldZzzw;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutNavigation;

  @NonNull
  public final RelativeLayout layoutReportLog;

  @NonNull
  public final TextView tvOrderRemark;

  @NonNull
  public final TextView tvReportDate;

  @NonNull
  public final TextView tvReportResult;

  @NonNull
  public final UploaderView uploaderPic;

  @NonNull
  public final UploaderView uploaderVideo;

  /**
   * Only stores the views that bind already found and does no checks of its own, so the non-null
   * fields depend entirely on bind.
   */
  private ViewTaskSupplyProjPlotDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnViewSave, @NonNull TextView btnViewUpload,
      @NonNull FieldView fieldDkmj, @NonNull FieldView fieldDkxh, @NonNull FieldView fieldDl,
      @NonNull FieldView fieldSdqk, @NonNull FieldView fieldTblx, @NonNull FieldView fieldZzzw,
      @NonNull LinearLayout layoutButton, @NonNull LinearLayout layoutNavigation,
      @NonNull RelativeLayout layoutReportLog, @NonNull TextView tvOrderRemark,
      @NonNull TextView tvReportDate, @NonNull TextView tvReportResult,
      @NonNull UploaderView uploaderPic, @NonNull UploaderView uploaderVideo) {
    this.rootView = rootView;
    this.btnViewSave = btnViewSave;
    this.btnViewUpload = btnViewUpload;
    this.fieldDkmj = fieldDkmj;
    this.fieldDkxh = fieldDkxh;
    this.fieldDl = fieldDl;
    this.fieldSdqk = fieldSdqk;
    this.fieldTblx = fieldTblx;
    this.fieldZzzw = fieldZzzw;
    this.layoutButton = layoutButton;
    this.layoutNavigation = layoutNavigation;
    this.layoutReportLog = layoutReportLog;
    this.tvOrderRemark = tvOrderRemark;
    this.tvReportDate = tvReportDate;
    this.tvReportResult = tvReportResult;
    this.uploaderPic = uploaderPic;
    this.uploaderVideo = uploaderVideo;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout and returns the same object that was
   * passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTaskSupplyProjPlotDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to resolve against, and the
    // view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTaskSupplyProjPlotDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets parent supply layout parameters for the root without adding
    // it. Attaching is done separately below, so attachToParent true requires a non-null parent or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_task_supply_proj_plot_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required child is missing, the exception comes after the
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ViewTaskSupplyProjPlotDetailBinding bind(@NonNull View rootView) {
    // On a missing child, id keeps its resource id for the error message.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path, and control reaches
    // the return only when all sixteen lookups pass. Lookups run in declaration order, so if both
    // fieldDl and uploaderVideo were missing, id would still hold R.id.fieldDl when the break
    // happens and the message would name that one.
    missingId: {
      id = R.id.btnViewSave;
      // findChildViewById returns the view already cast to the variable's type. A child with this
      // id but a different class fails here with ClassCastException rather than with the
      // missing-view error.
      TextView btnViewSave = ViewBindings.findChildViewById(rootView, id);
      if (btnViewSave == null) {
        break missingId;
      }

      id = R.id.btnViewUpload;
      TextView btnViewUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnViewUpload == null) {
        break missingId;
      }

      id = R.id.fieldDkmj;
      FieldView fieldDkmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldDkmj == null) {
        break missingId;
      }

      id = R.id.fieldDkxh;
      FieldView fieldDkxh = ViewBindings.findChildViewById(rootView, id);
      if (fieldDkxh == null) {
        break missingId;
      }

      id = R.id.fieldDl;
      FieldView fieldDl = ViewBindings.findChildViewById(rootView, id);
      if (fieldDl == null) {
        break missingId;
      }

      id = R.id.fieldSdqk;
      FieldView fieldSdqk = ViewBindings.findChildViewById(rootView, id);
      if (fieldSdqk == null) {
        break missingId;
      }

      id = R.id.fieldTblx;
      FieldView fieldTblx = ViewBindings.findChildViewById(rootView, id);
      if (fieldTblx == null) {
        break missingId;
      }

      id = R.id.fieldZzzw;
      FieldView fieldZzzw = ViewBindings.findChildViewById(rootView, id);
      if (fieldZzzw == null) {
        break missingId;
      }

      // The field name is the camel-case form of the underscored id, so layout_button becomes
      // layoutButton. Renaming the id in the layout changes which R.id this line must use.
      id = R.id.layout_button;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutNavigation;
      LinearLayout layoutNavigation = ViewBindings.findChildViewById(rootView, id);
      if (layoutNavigation == null) {
        break missingId;
      }

      id = R.id.layout_report_log;
      RelativeLayout layoutReportLog = ViewBindings.findChildViewById(rootView, id);
      if (layoutReportLog == null) {
        break missingId;
      }

      id = R.id.tv_order_remark;
      TextView tvOrderRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderRemark == null) {
        break missingId;
      }

      id = R.id.tv_report_date;
      TextView tvReportDate = ViewBindings.findChildViewById(rootView, id);
      if (tvReportDate == null) {
        break missingId;
      }

      id = R.id.tv_report_result;
      TextView tvReportResult = ViewBindings.findChildViewById(rootView, id);
      if (tvReportResult == null) {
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

      // The root is cast to RelativeLayout only here, after every lookup, so a root of another
      // type throws ClassCastException only when all children were found.
      return new ViewTaskSupplyProjPlotDetailBinding((RelativeLayout) rootView, btnViewSave,
          btnViewUpload, fieldDkmj, fieldDkxh, fieldDl, fieldSdqk, fieldTblx, fieldZzzw,
          layoutButton, layoutNavigation, layoutReportLog, tvOrderRemark, tvReportDate,
          tvReportResult, uploaderPic, uploaderVideo);
    }
    // getResourceName turns the int id into its full name in package:type/entry form, so the
    // message is readable rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
