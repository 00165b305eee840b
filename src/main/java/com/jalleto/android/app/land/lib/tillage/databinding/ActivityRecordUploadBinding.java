/*
 * Binds the views of the activity_record_upload layout to typed fields, so callers reach them
 * without repeated lookups. A caller either inflates through one of the inflate methods, which end
 * in bind, or passes a view it already has straight to bind. bind looks up each required child by
 * id in a fixed order and builds the binding only when all twenty-four are found. The first
 * missing one ends the search and raises a NullPointerException that names that id. Once built,
 * the instance holds fixed references, and getRoot returns the top RelativeLayout.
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
import android.widget.RelativeLayout;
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

public final class ActivityRecordUploadBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public view field is final and non-null, because bind returns an instance only after
   * each lookup succeeded. The references belong to the one tree that was bound, so a fresh
   * inflation needs a fresh binding.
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
  public final ImageView imgMapVisible;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final RelativeLayout layoutTop;

  @NonNull
  public final LinearLayout llEditDesc;

  @NonNull
  public final LinearLayout llRight;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final NavBarView navBarView;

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

  /**
   * Private, so bind is the only way in, and bind passes only views it has already found. The
   * constructor just stores the references.
   */
  private ActivityRecordUploadBinding(@NonNull RelativeLayout rootView,
      @NonNull ButtonView btnViewSave, @NonNull ButtonView btnViewUpload,
      @NonNull EditText etValue2, @NonNull FieldView fvAddress, @NonNull FieldView fvName,
      @NonNull ImageView imgMapVisible, @NonNull LinearLayout layoutContent,
      @NonNull RelativeLayout layoutTop, @NonNull LinearLayout llEditDesc,
      @NonNull LinearLayout llRight, @NonNull MapView mapView, @NonNull NavBarView navBarView,
      @NonNull RadioButton rbDryLand, @NonNull RadioButton rbHas, @NonNull RadioButton rbNotHas,
      @NonNull RadioButton rbPaddyField, @NonNull RadioGroup rgHas, @NonNull RadioGroup rgRecover,
      @NonNull RecyclerView rlPhoto, @NonNull RecyclerView rlVideo,
      @NonNull TextView tvValue1Start, @NonNull TextView tvValue2End,
      @NonNull TextView tvValue2Start, @NonNull TextView tvValue3) {
    this.rootView = rootView;
    this.btnViewSave = btnViewSave;
    this.btnViewUpload = btnViewUpload;
    this.etValue2 = etValue2;
    this.fvAddress = fvAddress;
    this.fvName = fvName;
    this.imgMapVisible = imgMapVisible;
    this.layoutContent = layoutContent;
    this.layoutTop = layoutTop;
    this.llEditDesc = llEditDesc;
    this.llRight = llRight;
    this.mapView = mapView;
    this.navBarView = navBarView;
    this.rbDryLand = rbDryLand;
    this.rbHas = rbHas;
    this.rbNotHas = rbNotHas;
    this.rbPaddyField = rbPaddyField;
    this.rgHas = rgHas;
    this.rgRecover = rgRecover;
    this.rlPhoto = rlPhoto;
    this.rlVideo = rlVideo;
    this.tvValue1Start = tvValue1Start;
    this.tvValue2End = tvValue2End;
    this.tvValue2Start = tvValue2Start;
    this.tvValue3 = tvValue3;
  }

  /**
   * The return type is narrowed from View to RelativeLayout, so callers can use RelativeLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The tree is inflated with no parent and is not attached, so the caller must put getRoot() into
   * a window or container itself.
   */
  @NonNull
  public static ActivityRecordUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent goes to the inflater with attachToRoot false, so the root gets layout
   * parameters suited to that parent while attaching stays under this method's control.
   * attachToParent true needs a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static ActivityRecordUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_record_upload, parent, false);
    if (attachToParent) {
      // The view joins the parent before bind runs, so it stays in the parent's hierarchy even if
      // bind then throws for a missing id.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds the expected ids, not only one produced by inflate.
   */
  @NonNull
  public static ActivityRecordUploadBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block, so the error path after the block still knows which
    // lookup failed.
    int id;
    // Each break missingId skips the return and lands on the throw below, so the return is reached
    // only when no lookup fails.
    missingId: {
      // Lookups stop at the first miss. For example, if btnViewSave and btnViewUpload are found
      // but etValue2 is not, id is R.id.etValue2 when the break runs. Later views are never
      // searched, and only that one name reaches the message.
      id = R.id.btnViewSave;
      // findChildViewById searches the views beneath rootView and returns null when none has the
      // id. Its generic result is cast to the local's type, so a view of the wrong class under
      // that id fails with ClassCastException rather than null.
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

      id = R.id.imgMapVisible;
      ImageView imgMapVisible = ViewBindings.findChildViewById(rootView, id);
      if (imgMapVisible == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      RelativeLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.llEditDesc;
      LinearLayout llEditDesc = ViewBindings.findChildViewById(rootView, id);
      if (llEditDesc == null) {
        break missingId;
      }

      id = R.id.llRight;
      LinearLayout llRight = ViewBindings.findChildViewById(rootView, id);
      if (llRight == null) {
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

      // The cast of rootView happens only here, so a root that is not a RelativeLayout fails with
      // ClassCastException only after every child was found.
      return new ActivityRecordUploadBinding((RelativeLayout) rootView, btnViewSave, btnViewUpload,
          etValue2, fvAddress, fvName, imgMapVisible, layoutContent, layoutTop, llEditDesc, llRight,
          mapView, navBarView, rbDryLand, rbHas, rbNotHas, rbPaddyField, rgHas, rgRecover, rlPhoto,
          rlVideo, tvValue1Start, tvValue2End, tvValue2Start, tvValue3);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so the
    // message shows something ending in id/etValue2 rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view always surfaces as this exception, never as a null field or a partly built
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
