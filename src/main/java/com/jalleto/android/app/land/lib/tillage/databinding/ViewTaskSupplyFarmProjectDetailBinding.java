/*
 * Binds the layout view_task_supply_farm_project_detail to typed references: a LinearLayout root
 * holding two ButtonViews, eleven FieldViews, three LinearLayouts, two RecyclerViews, a TextView
 * and two UploaderViews. Both inflate overloads end in bind, and callers that already hold an
 * inflated tree can call bind directly. bind looks up every view by id and throws as soon as one
 * is absent, so a returned object always has all its references set. The object holds only these
 * final references, fixed at construction, and getRoot hands back the tree to place on screen.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.ButtonView;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.UploaderView;

public final class ViewTaskSupplyFarmProjectDetailBinding implements ViewBinding {
  /**
   * bind casts the view it is given to LinearLayout, so the layout's top element must be a
   * LinearLayout or a ClassCastException follows.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView btnViewSave;

  @NonNull
  public final ButtonView btnViewUpload;

  @NonNull
  public final FieldView fieldHgsmj;

  @NonNull
  public final FieldView fieldPsry;

  @NonNull
  public final FieldView fieldPssj;

  @NonNull
  public final FieldView fieldSdqk;

  @NonNull
  public final FieldView fieldTzgzmj;

  @NonNull
  public final FieldView fieldXmmc;

  @NonNull
  public final FieldView fieldXmwz;

  @NonNull
  public final FieldView fieldXzgdmj;

  @NonNull
  public final FieldView fieldXzhdmj;

  @NonNull
  public final FieldView fieldXzstmj;

  @NonNull
  public final FieldView fieldjy;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutCenter;

  @NonNull
  public final LinearLayout qianzi;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewSign;

  @NonNull
  public final TextView tvAllPoit;

  @NonNull
  public final UploaderView uploaderPic;

  @NonNull
  public final UploaderView uploaderVideo;

  private ViewTaskSupplyFarmProjectDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView btnViewSave, @NonNull ButtonView btnViewUpload,
      @NonNull FieldView fieldHgsmj, @NonNull FieldView fieldPsry, @NonNull FieldView fieldPssj,
      @NonNull FieldView fieldSdqk, @NonNull FieldView fieldTzgzmj, @NonNull FieldView fieldXmmc,
      @NonNull FieldView fieldXmwz, @NonNull FieldView fieldXzgdmj, @NonNull FieldView fieldXzhdmj,
      @NonNull FieldView fieldXzstmj, @NonNull FieldView fieldjy,
      @NonNull LinearLayout layoutButton, @NonNull LinearLayout layoutCenter,
      @NonNull LinearLayout qianzi, @NonNull RecyclerView recyclerView,
      @NonNull RecyclerView recyclerViewSign, @NonNull TextView tvAllPoit,
      @NonNull UploaderView uploaderPic, @NonNull UploaderView uploaderVideo) {
    this.rootView = rootView;
    this.btnViewSave = btnViewSave;
    this.btnViewUpload = btnViewUpload;
    this.fieldHgsmj = fieldHgsmj;
    this.fieldPsry = fieldPsry;
    this.fieldPssj = fieldPssj;
    this.fieldSdqk = fieldSdqk;
    this.fieldTzgzmj = fieldTzgzmj;
    this.fieldXmmc = fieldXmmc;
    this.fieldXmwz = fieldXmwz;
    this.fieldXzgdmj = fieldXzgdmj;
    this.fieldXzhdmj = fieldXzhdmj;
    this.fieldXzstmj = fieldXzstmj;
    this.fieldjy = fieldjy;
    this.layoutButton = layoutButton;
    this.layoutCenter = layoutCenter;
    this.qianzi = qianzi;
    this.recyclerView = recyclerView;
    this.recyclerViewSign = recyclerViewSign;
    this.tvAllPoit = tvAllPoit;
    this.uploaderPic = uploaderPic;
    this.uploaderVideo = uploaderVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTaskSupplyFarmProjectDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTaskSupplyFarmProjectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attaching is wanted, because an attaching inflate
    // returns the parent rather than the layout root, and bind needs the layout root; the parent
    // is still passed so the root gets layout params from it.
    View root = inflater.inflate(R.layout.view_task_supply_farm_project_detail, parent, false);
    // A true attachToParent needs a non-null parent, since a null parent makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTaskSupplyFarmProjectDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Each step assigns id before its lookup, so a break leaves id naming the first view not found
    // in lookup order. For example, if btnViewSave is found but btnViewUpload is not, id stays
    // R.id.btnViewUpload and the later views are never searched.
    missingId: {
      id = R.id.btnViewSave;
      // findChildViewById searches the root's children and their subtrees, not the root itself,
      // and returns null when no view carries the id.
      ButtonView btnViewSave = ViewBindings.findChildViewById(rootView, id);
      if (btnViewSave == null) {
        break missingId;
      }

      id = R.id.btnViewUpload;
      ButtonView btnViewUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnViewUpload == null) {
        break missingId;
      }

      id = R.id.fieldHgsmj;
      FieldView fieldHgsmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldHgsmj == null) {
        break missingId;
      }

      id = R.id.fieldPsry;
      FieldView fieldPsry = ViewBindings.findChildViewById(rootView, id);
      if (fieldPsry == null) {
        break missingId;
      }

      id = R.id.fieldPssj;
      FieldView fieldPssj = ViewBindings.findChildViewById(rootView, id);
      if (fieldPssj == null) {
        break missingId;
      }

      id = R.id.fieldSdqk;
      FieldView fieldSdqk = ViewBindings.findChildViewById(rootView, id);
      if (fieldSdqk == null) {
        break missingId;
      }

      id = R.id.fieldTzgzmj;
      FieldView fieldTzgzmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldTzgzmj == null) {
        break missingId;
      }

      id = R.id.fieldXmmc;
      FieldView fieldXmmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldXmmc == null) {
        break missingId;
      }

      id = R.id.fieldXmwz;
      FieldView fieldXmwz = ViewBindings.findChildViewById(rootView, id);
      if (fieldXmwz == null) {
        break missingId;
      }

      id = R.id.fieldXzgdmj;
      FieldView fieldXzgdmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldXzgdmj == null) {
        break missingId;
      }

      id = R.id.fieldXzhdmj;
      FieldView fieldXzhdmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldXzhdmj == null) {
        break missingId;
      }

      id = R.id.fieldXzstmj;
      FieldView fieldXzstmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldXzstmj == null) {
        break missingId;
      }

      id = R.id.fieldjy;
      FieldView fieldjy = ViewBindings.findChildViewById(rootView, id);
      if (fieldjy == null) {
        break missingId;
      }

      // The lookup uses the resource id layout_button; only the field takes the camel-case name
      // layoutButton.
      id = R.id.layout_button;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutCenter;
      LinearLayout layoutCenter = ViewBindings.findChildViewById(rootView, id);
      if (layoutCenter == null) {
        break missingId;
      }

      id = R.id.qianzi;
      LinearLayout qianzi = ViewBindings.findChildViewById(rootView, id);
      if (qianzi == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerViewSign;
      RecyclerView recyclerViewSign = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSign == null) {
        break missingId;
      }

      id = R.id.tv_allPoit;
      TextView tvAllPoit = ViewBindings.findChildViewById(rootView, id);
      if (tvAllPoit == null) {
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

      // Reached only after all twenty-one lookups succeed, with every local known to be non-null.
      return new ViewTaskSupplyFarmProjectDetailBinding((LinearLayout) rootView, btnViewSave,
          btnViewUpload, fieldHgsmj, fieldPsry, fieldPssj, fieldSdqk, fieldTzgzmj, fieldXmmc,
          fieldXmwz, fieldXzgdmj, fieldXzhdmj, fieldXzstmj, fieldjy, layoutButton, layoutCenter,
          qianzi, recyclerView, recyclerViewSign, tvAllPoit, uploaderPic, uploaderVideo);
    }
    // getResourceName returns the package:type/entry form, such as one ending in id/btnViewUpload,
    // which makes the message name the layout's id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked exception at bind time instead of as a null field
    // used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
