/*
 * Gives typed access to the views of the activity_patrol_tif_detail2 layout so callers need not
 * look each one up by id. Callers get an instance from one of the two inflate methods, which
 * inflate the layout and pass its root to bind, or from bind directly when the layout is already
 * inflated. bind looks up 29 child views and, only if every lookup succeeds, hands them with the
 * root to the private constructor, which stores each in a final field. getRoot then returns that
 * root for the caller to show or attach. When any child is absent, no instance is built and a
 * NullPointerException names the first missing id.
 */
package com.jalleto.android.app.land.lib.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.image.R;
import com.jalleto.android.gt.base.view.ButtonView;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.NavBarView;
import com.jalleto.android.gt.base.view.UploaderView;

public final class ActivityPatrolTifDetail2Binding implements ViewBinding {
  /**
   * The layout's outermost view. It is typed as RelativeLayout because bind casts the root to that
   * class, and it stays private so callers reach it only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below holds the child of the root whose id has the same name. bind builds an
   * instance only after every lookup returned a view, so none of these fields is ever null.
   */
  @NonNull
  public final ButtonView btnViewSave;

  @NonNull
  public final ButtonView btnViewUpload;

  @NonNull
  public final FieldView fieldAfter;

  @NonNull
  public final FieldView fieldArea;

  @NonNull
  public final FieldView fieldBefore;

  @NonNull
  public final FieldView fieldBsm;

  @NonNull
  public final FieldView fieldBz;

  @NonNull
  public final FieldView fieldCheck;

  @NonNull
  public final FieldView fieldRemark;

  @NonNull
  public final FieldView fieldSqsmc;

  @NonNull
  public final FieldView fieldType;

  @NonNull
  public final FieldView fieldTypeAfter;

  @NonNull
  public final FieldView fieldTypeBefore;

  @NonNull
  public final FieldView fieldXsqmc;

  @NonNull
  public final FieldView fieldXzmc;

  @NonNull
  public final FieldView fieldXzqdm;

  @NonNull
  public final ImageView imgRemarkInfo;

  @NonNull
  public final LinearLayout layoutBottomContent;

  @NonNull
  public final LinearLayout layoutHistory;

  @NonNull
  public final LinearLayout layoutMapTop;

  @NonNull
  public final RelativeLayout layoutTop;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final TextView tvAfter;

  @NonNull
  public final TextView tvBefore;

  @NonNull
  public final TextView tvLayoutBottom;

  @NonNull
  public final TextView tvRemarkPlaceholder;

  @NonNull
  public final UploaderView uploaderPic;

  @NonNull
  public final UploaderView uploaderVideo;

  /**
   * Private so that instances come only from bind, which has already checked every argument. The
   * parameter order must match the call in bind exactly, because many parameters share a type
   * (fourteen FieldViews, for example), so a swapped pair would still compile but would bind the
   * wrong views.
   */
  private ActivityPatrolTifDetail2Binding(@NonNull RelativeLayout rootView,
      @NonNull ButtonView btnViewSave, @NonNull ButtonView btnViewUpload,
      @NonNull FieldView fieldAfter, @NonNull FieldView fieldArea, @NonNull FieldView fieldBefore,
      @NonNull FieldView fieldBsm, @NonNull FieldView fieldBz, @NonNull FieldView fieldCheck,
      @NonNull FieldView fieldRemark, @NonNull FieldView fieldSqsmc, @NonNull FieldView fieldType,
      @NonNull FieldView fieldTypeAfter, @NonNull FieldView fieldTypeBefore,
      @NonNull FieldView fieldXsqmc, @NonNull FieldView fieldXzmc, @NonNull FieldView fieldXzqdm,
      @NonNull ImageView imgRemarkInfo, @NonNull LinearLayout layoutBottomContent,
      @NonNull LinearLayout layoutHistory, @NonNull LinearLayout layoutMapTop,
      @NonNull RelativeLayout layoutTop, @NonNull MapView mapView, @NonNull NavBarView navBarView,
      @NonNull TextView tvAfter, @NonNull TextView tvBefore, @NonNull TextView tvLayoutBottom,
      @NonNull TextView tvRemarkPlaceholder, @NonNull UploaderView uploaderPic,
      @NonNull UploaderView uploaderVideo) {
    this.rootView = rootView;
    this.btnViewSave = btnViewSave;
    this.btnViewUpload = btnViewUpload;
    this.fieldAfter = fieldAfter;
    this.fieldArea = fieldArea;
    this.fieldBefore = fieldBefore;
    this.fieldBsm = fieldBsm;
    this.fieldBz = fieldBz;
    this.fieldCheck = fieldCheck;
    this.fieldRemark = fieldRemark;
    this.fieldSqsmc = fieldSqsmc;
    this.fieldType = fieldType;
    this.fieldTypeAfter = fieldTypeAfter;
    this.fieldTypeBefore = fieldTypeBefore;
    this.fieldXsqmc = fieldXsqmc;
    this.fieldXzmc = fieldXzmc;
    this.fieldXzqdm = fieldXzqdm;
    this.imgRemarkInfo = imgRemarkInfo;
    this.layoutBottomContent = layoutBottomContent;
    this.layoutHistory = layoutHistory;
    this.layoutMapTop = layoutMapTop;
    this.layoutTop = layoutTop;
    this.mapView = mapView;
    this.navBarView = navBarView;
    this.tvAfter = tvAfter;
    this.tvBefore = tvBefore;
    this.tvLayoutBottom = tvLayoutBottom;
    this.tvRemarkPlaceholder = tvRemarkPlaceholder;
    this.uploaderPic = uploaderPic;
    this.uploaderVideo = uploaderVideo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatrolTifDetail2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatrolTifDetail2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_patrol_tif_detail2, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatrolTifDetail2Binding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // On success the method returns from inside this labeled block, so the code after the block
    // runs only after a break. Lookups run in field order, so only the first gap is reported. For
    // example, if both tvAfter and uploaderVideo are absent, id still holds R.id.tvAfter at the
    // break, and uploaderVideo is never checked.
    missingId: {
      // id is assigned before each lookup rather than after it, so that at any break it holds
      // exactly the id that failed.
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

      id = R.id.fieldAfter;
      FieldView fieldAfter = ViewBindings.findChildViewById(rootView, id);
      if (fieldAfter == null) {
        break missingId;
      }

      id = R.id.fieldArea;
      FieldView fieldArea = ViewBindings.findChildViewById(rootView, id);
      if (fieldArea == null) {
        break missingId;
      }

      id = R.id.fieldBefore;
      FieldView fieldBefore = ViewBindings.findChildViewById(rootView, id);
      if (fieldBefore == null) {
        break missingId;
      }

      id = R.id.fieldBsm;
      FieldView fieldBsm = ViewBindings.findChildViewById(rootView, id);
      if (fieldBsm == null) {
        break missingId;
      }

      id = R.id.fieldBz;
      FieldView fieldBz = ViewBindings.findChildViewById(rootView, id);
      if (fieldBz == null) {
        break missingId;
      }

      id = R.id.fieldCheck;
      FieldView fieldCheck = ViewBindings.findChildViewById(rootView, id);
      if (fieldCheck == null) {
        break missingId;
      }

      id = R.id.fieldRemark;
      FieldView fieldRemark = ViewBindings.findChildViewById(rootView, id);
      if (fieldRemark == null) {
        break missingId;
      }

      id = R.id.fieldSqsmc;
      FieldView fieldSqsmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldSqsmc == null) {
        break missingId;
      }

      id = R.id.fieldType;
      FieldView fieldType = ViewBindings.findChildViewById(rootView, id);
      if (fieldType == null) {
        break missingId;
      }

      id = R.id.fieldTypeAfter;
      FieldView fieldTypeAfter = ViewBindings.findChildViewById(rootView, id);
      if (fieldTypeAfter == null) {
        break missingId;
      }

      id = R.id.fieldTypeBefore;
      FieldView fieldTypeBefore = ViewBindings.findChildViewById(rootView, id);
      if (fieldTypeBefore == null) {
        break missingId;
      }

      id = R.id.fieldXsqmc;
      FieldView fieldXsqmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldXsqmc == null) {
        break missingId;
      }

      id = R.id.fieldXzmc;
      FieldView fieldXzmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldXzmc == null) {
        break missingId;
      }

      id = R.id.fieldXzqdm;
      FieldView fieldXzqdm = ViewBindings.findChildViewById(rootView, id);
      if (fieldXzqdm == null) {
        break missingId;
      }

      id = R.id.imgRemarkInfo;
      ImageView imgRemarkInfo = ViewBindings.findChildViewById(rootView, id);
      if (imgRemarkInfo == null) {
        break missingId;
      }

      id = R.id.layoutBottomContent;
      LinearLayout layoutBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomContent == null) {
        break missingId;
      }

      id = R.id.layoutHistory;
      LinearLayout layoutHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutHistory == null) {
        break missingId;
      }

      id = R.id.layoutMapTop;
      LinearLayout layoutMapTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutMapTop == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      RelativeLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.tvAfter;
      TextView tvAfter = ViewBindings.findChildViewById(rootView, id);
      if (tvAfter == null) {
        break missingId;
      }

      id = R.id.tvBefore;
      TextView tvBefore = ViewBindings.findChildViewById(rootView, id);
      if (tvBefore == null) {
        break missingId;
      }

      id = R.id.tvLayoutBottom;
      TextView tvLayoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvLayoutBottom == null) {
        break missingId;
      }

      id = R.id.tvRemarkPlaceholder;
      TextView tvRemarkPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvRemarkPlaceholder == null) {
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

      // Reached only when all 29 lookups found a view.
      return new ActivityPatrolTifDetail2Binding((RelativeLayout) rootView, btnViewSave,
          btnViewUpload, fieldAfter, fieldArea, fieldBefore, fieldBsm, fieldBz, fieldCheck,
          fieldRemark, fieldSqsmc, fieldType, fieldTypeAfter, fieldTypeBefore, fieldXsqmc,
          fieldXzmc, fieldXzqdm, imgRemarkInfo, layoutBottomContent, layoutHistory, layoutMapTop,
          layoutTop, mapView, navBarView, tvAfter, tvBefore, tvLayoutBottom, tvRemarkPlaceholder,
          uploaderPic, uploaderVideo);
    }
    // getResourceName turns the integer id into its full package:type/entry name, so the message
    // shows the id as the layout names it rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised at bind time so that a layout lacking a required view fails at once, instead of later
    // when some field would be read.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
