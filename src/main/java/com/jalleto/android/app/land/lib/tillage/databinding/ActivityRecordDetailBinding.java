/*
 * Binds the activity_record_detail layout, whose root is a LinearLayout, to typed fields for
 * twenty-five child views. These are two ButtonViews, an EditText, two FieldViews, image views,
 * linear layouts, a MapView, a NavBarView, four radio buttons with two radio groups, three
 * RecyclerViews and text views. Both inflate overloads end in bind, which resolves every child id
 * in field order and passes them all to the private constructor. If any id is absent, bind throws
 * instead of returning a partly filled object. The fields are final, so what bind found stays
 * fixed for the life of the instance.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.ButtonView;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityRecordDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind fills it by casting the passed view to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * ButtonView, FieldView, MapView and NavBarView come from the base view package. bind needs the
   * view at each such id to be of that class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ButtonView btnViewSave;

  @NonNull
  public final ButtonView btnViewUpload;

  @NonNull
  public final EditText etValue2;

  @NonNull
  public final FieldView fvAddress;

  @NonNull
  public final FieldView fvName;

  @NonNull
  public final ImageView imgAddPhoto;

  @NonNull
  public final ImageView imgAddVideo;

  @NonNull
  public final LinearLayout llEditDesc;

  @NonNull
  public final LinearLayout llNoEdit;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final NavBarView navBarView;

  /**
   * The four radio buttons and the two radio groups are bound separately, so a caller can reach a
   * button directly without searching its group.
   */
  @NonNull
  public final RadioButton rbDryLand;

  @NonNull
  public final RadioButton rbHas;

  @NonNull
  public final RadioButton rbNotHas;

  @NonNull
  public final RadioButton rbPaddyField;

  @NonNull
  public final RadioGroup rgHas;

  @NonNull
  public final RadioGroup rgRecover;

  /**
   * bind only looks up the three RecyclerViews; it sets no adapter or layout manager on them.
   */
  @NonNull
  public final RecyclerView rlOther;

  @NonNull
  public final RecyclerView rlPhoto;

  @NonNull
  public final RecyclerView rlVideo;

  @NonNull
  public final TextView tvValue1Start;

  @NonNull
  public final TextView tvValue2End;

  @NonNull
  public final TextView tvValue2Start;

  @NonNull
  public final TextView tvValue3;

  @NonNull
  public final TextView tvValueNoEdit;

  /**
   * Takes every view already resolved; there is no null check here because bind reaches this call
   * only when each lookup found a view.
   */
  private ActivityRecordDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView btnViewSave, @NonNull ButtonView btnViewUpload,
      @NonNull EditText etValue2, @NonNull FieldView fvAddress, @NonNull FieldView fvName,
      @NonNull ImageView imgAddPhoto, @NonNull ImageView imgAddVideo,
      @NonNull LinearLayout llEditDesc, @NonNull LinearLayout llNoEdit, @NonNull MapView mapView,
      @NonNull NavBarView navBarView, @NonNull RadioButton rbDryLand, @NonNull RadioButton rbHas,
      @NonNull RadioButton rbNotHas, @NonNull RadioButton rbPaddyField, @NonNull RadioGroup rgHas,
      @NonNull RadioGroup rgRecover, @NonNull RecyclerView rlOther, @NonNull RecyclerView rlPhoto,
      @NonNull RecyclerView rlVideo, @NonNull TextView tvValue1Start, @NonNull TextView tvValue2End,
      @NonNull TextView tvValue2Start, @NonNull TextView tvValue3,
      @NonNull TextView tvValueNoEdit) {
    this.rootView = rootView;
    this.btnViewSave = btnViewSave;
    this.btnViewUpload = btnViewUpload;
    this.etValue2 = etValue2;
    this.fvAddress = fvAddress;
    this.fvName = fvName;
    this.imgAddPhoto = imgAddPhoto;
    this.imgAddVideo = imgAddVideo;
    this.llEditDesc = llEditDesc;
    this.llNoEdit = llNoEdit;
    this.mapView = mapView;
    this.navBarView = navBarView;
    this.rbDryLand = rbDryLand;
    this.rbHas = rbHas;
    this.rbNotHas = rbNotHas;
    this.rbPaddyField = rbPaddyField;
    this.rgHas = rgHas;
    this.rgRecover = rgRecover;
    this.rlOther = rlOther;
    this.rlPhoto = rlPhoto;
    this.rlVideo = rlVideo;
    this.tvValue1Start = tvValue1Start;
    this.tvValue2End = tvValue2End;
    this.tvValue2Start = tvValue2Start;
    this.tvValue3 = tvValue3;
    this.tvValueNoEdit = tvValueNoEdit;
  }

  /**
   * Typed as LinearLayout rather than View, so callers get the concrete root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, which skips the attach branch of the full overload.
   */
  @NonNull
  public static ActivityRecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below, so a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_record_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Because addView comes first, a missing child makes bind throw after the root has already
    // joined parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRecordDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // A break from this labelled block skips the constructor call; id still holds the id of the
    // failed lookup.
    missingId: {
      id = R.id.btnViewSave;
      // findChildViewById is generic, so the cast to ButtonView happens at this assignment. A view
      // of another class under this id throws ClassCastException here rather than returning null.
      ButtonView btnViewSave = ViewBindings.findChildViewById(rootView, id);
      if (btnViewSave == null) {
        break missingId;
      }

      id = R.id.btnViewUpload;
      ButtonView btnViewUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnViewUpload == null) {
        break missingId;
      }

      id = R.id.etValue2;
      EditText etValue2 = ViewBindings.findChildViewById(rootView, id);
      if (etValue2 == null) {
        break missingId;
      }

      id = R.id.fvAddress;
      FieldView fvAddress = ViewBindings.findChildViewById(rootView, id);
      if (fvAddress == null) {
        break missingId;
      }

      id = R.id.fvName;
      FieldView fvName = ViewBindings.findChildViewById(rootView, id);
      if (fvName == null) {
        break missingId;
      }

      id = R.id.imgAddPhoto;
      ImageView imgAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgAddPhoto == null) {
        break missingId;
      }

      id = R.id.imgAddVideo;
      ImageView imgAddVideo = ViewBindings.findChildViewById(rootView, id);
      if (imgAddVideo == null) {
        break missingId;
      }

      id = R.id.llEditDesc;
      LinearLayout llEditDesc = ViewBindings.findChildViewById(rootView, id);
      if (llEditDesc == null) {
        break missingId;
      }

      id = R.id.llNoEdit;
      LinearLayout llNoEdit = ViewBindings.findChildViewById(rootView, id);
      if (llNoEdit == null) {
        break missingId;
      }

      id = R.id.mapView;
      // The MapView is found like any other child; bind calls nothing on it.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.rbDryLand;
      RadioButton rbDryLand = ViewBindings.findChildViewById(rootView, id);
      if (rbDryLand == null) {
        break missingId;
      }

      id = R.id.rbHas;
      RadioButton rbHas = ViewBindings.findChildViewById(rootView, id);
      if (rbHas == null) {
        break missingId;
      }

      id = R.id.rbNotHas;
      RadioButton rbNotHas = ViewBindings.findChildViewById(rootView, id);
      if (rbNotHas == null) {
        break missingId;
      }

      id = R.id.rbPaddyField;
      RadioButton rbPaddyField = ViewBindings.findChildViewById(rootView, id);
      if (rbPaddyField == null) {
        break missingId;
      }

      id = R.id.rgHas;
      RadioGroup rgHas = ViewBindings.findChildViewById(rootView, id);
      if (rgHas == null) {
        break missingId;
      }

      id = R.id.rgRecover;
      RadioGroup rgRecover = ViewBindings.findChildViewById(rootView, id);
      if (rgRecover == null) {
        break missingId;
      }

      id = R.id.rlOther;
      RecyclerView rlOther = ViewBindings.findChildViewById(rootView, id);
      if (rlOther == null) {
        break missingId;
      }

      id = R.id.rlPhoto;
      RecyclerView rlPhoto = ViewBindings.findChildViewById(rootView, id);
      if (rlPhoto == null) {
        break missingId;
      }

      id = R.id.rlVideo;
      RecyclerView rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.tvValue1Start;
      TextView tvValue1Start = ViewBindings.findChildViewById(rootView, id);
      if (tvValue1Start == null) {
        break missingId;
      }

      id = R.id.tvValue2End;
      TextView tvValue2End = ViewBindings.findChildViewById(rootView, id);
      if (tvValue2End == null) {
        break missingId;
      }

      id = R.id.tvValue2Start;
      TextView tvValue2Start = ViewBindings.findChildViewById(rootView, id);
      if (tvValue2Start == null) {
        break missingId;
      }

      id = R.id.tvValue3;
      TextView tvValue3 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue3 == null) {
        break missingId;
      }

      id = R.id.tvValueNoEdit;
      TextView tvValueNoEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvValueNoEdit == null) {
        break missingId;
      }

      // Reached only after all twenty-five lookups returned views; the argument order must match
      // the constructor's parameter order.
      return new ActivityRecordDetailBinding((LinearLayout) rootView, btnViewSave, btnViewUpload,
          etValue2, fvAddress, fvName, imgAddPhoto, imgAddVideo, llEditDesc, llNoEdit, mapView,
          navBarView, rbDryLand, rbHas, rbNotHas, rbPaddyField, rgHas, rgRecover, rlOther, rlPhoto,
          rlVideo, tvValue1Start, tvValue2End, tvValue2Start, tvValue3, tvValueNoEdit);
    }
    // getResourceName gives the "package:type/entry" form of the failed id. For example, if
    // etValue2 is the first view not found, id holds R.id.etValue2 and the message ends in
    // ":id/etValue2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
