/*
 * Gives typed access to the eighteen required views of the activity_record_upload_2_view layout,
 * whose root is a RelativeLayout. The views include two ButtonViews, an EditText, two FieldViews,
 * radio buttons with their groups, two RecyclerViews and four TextViews. Inflation and binding are
 * split as in the sibling bindings: inflate builds the tree, bind locates every child by id and
 * constructs the object, and getRoot returns the RelativeLayout. Fields are assigned once and stay
 * fixed for the life of the binding.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class ActivityRecordUpload2ViewBinding implements ViewBinding {
  /**
   * Private top view, exposed as a RelativeLayout through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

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
  public final LinearLayout llEditDesc;

  /**
   * The four RadioButton fields and the two RadioGroup fields are looked up independently; which
   * button belongs to which group is decided by the view hierarchy of the layout, not by anything
   * in this class.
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
   * Reached only from bind, once all eighteen lookups have succeeded.
   */
  private ActivityRecordUpload2ViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ButtonView btnViewSave, @NonNull ButtonView btnViewUpload,
      @NonNull EditText etValue2, @NonNull FieldView fvAddress, @NonNull FieldView fvName,
      @NonNull LinearLayout llEditDesc, @NonNull RadioButton rbDryLand, @NonNull RadioButton rbHas,
      @NonNull RadioButton rbNotHas, @NonNull RadioButton rbPaddyField, @NonNull RadioGroup rgHas,
      @NonNull RadioGroup rgRecover, @NonNull RecyclerView rlPhoto, @NonNull RecyclerView rlVideo,
      @NonNull TextView tvValue1Start, @NonNull TextView tvValue2End, @NonNull TextView tvValue2Start,
      @NonNull TextView tvValue3) {
    this.rootView = rootView;
    this.btnViewSave = btnViewSave;
    this.btnViewUpload = btnViewUpload;
    this.etValue2 = etValue2;
    this.fvAddress = fvAddress;
    this.fvName = fvName;
    this.llEditDesc = llEditDesc;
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
   * Callers get the RelativeLayout type directly, without casting the View declared in
   * ViewBinding.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with a null parent and false, so the root has no
   * parent-derived layout params.
   */
  @NonNull
  public static ActivityRecordUpload2ViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with the parent but with attach false, then calling addView, means the returned
   * binding always wraps the layout's root. A null parent combined with attachToParent true fails
   * at addView.
   */
  @NonNull
  public static ActivityRecordUpload2ViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_record_upload_2_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The eighteen lookups run in declaration order, from btnViewSave to tvValue3. Each null result
   * breaks out at once, leaving id set to the missing view's id, so removing or renaming any of
   * these ids in the layout makes bind throw rather than return a partly filled binding.
   */
  @NonNull
  public static ActivityRecordUpload2ViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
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

      id = R.id.llEditDesc;
      LinearLayout llEditDesc = ViewBindings.findChildViewById(rootView, id);
      if (llEditDesc == null) {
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

      // Requires the view given to bind to be the RelativeLayout root of this layout; another view
      // type fails this cast.
      return new ActivityRecordUpload2ViewBinding((RelativeLayout) rootView, btnViewSave,
          btnViewUpload, etValue2, fvAddress, fvName, llEditDesc, rbDryLand, rbHas, rbNotHas,
          rbPaddyField, rgHas, rgRecover, rlPhoto, rlVideo, tvValue1Start, tvValue2End,
          tvValue2Start, tvValue3);
    }
    // Example: if btnViewSave and btnViewUpload are found but etValue2 is absent, id is
    // R.id.etValue2 here and the exception text ends with its package:id/etValue2 resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
