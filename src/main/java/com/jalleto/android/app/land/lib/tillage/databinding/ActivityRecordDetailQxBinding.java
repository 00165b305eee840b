/*
 * Binds the activity_record_detail_qx layout, whose root is a ScrollView, to typed fields for
 * thirteen child views: two ButtonViews, an EditText, two FieldViews, two image views, two linear
 * layouts, a NavBarView, two RecyclerViews and a text view. inflate creates the tree and hands it
 * to bind, which looks up each id in field order and builds the instance only when every view was
 * found. Many field names match those in ActivityRecordDetailBinding, but the two are separate
 * classes with no shared type beyond ViewBinding. Code using one cannot take the other, and this
 * one has etValue1 where the other has etValue2.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.ButtonView;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityRecordDetailQxBinding implements ViewBinding {
  /**
   * bind casts the passed view to ScrollView, so inflating or binding a tree with any other root
   * type throws ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ButtonView btnViewSave;

  @NonNull
  public final ButtonView btnViewUpload;

  /**
   * Bound under R.id.etValue1; the layout must use that id, not etValue2.
   */
  @NonNull
  public final EditText etValue1;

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
  public final NavBarView navBarView;

  /**
   * bind only finds these RecyclerViews; adapters and layout managers are not set here.
   */
  @NonNull
  public final RecyclerView rlPhoto;

  @NonNull
  public final RecyclerView rlVideo;

  @NonNull
  public final TextView tvValueNoEdit;

  /**
   * Private; the sole caller is bind, which has already checked each argument for null.
   */
  private ActivityRecordDetailQxBinding(@NonNull ScrollView rootView,
      @NonNull ButtonView btnViewSave, @NonNull ButtonView btnViewUpload,
      @NonNull EditText etValue1, @NonNull FieldView fvAddress, @NonNull FieldView fvName,
      @NonNull ImageView imgAddPhoto, @NonNull ImageView imgAddVideo,
      @NonNull LinearLayout llEditDesc, @NonNull LinearLayout llNoEdit,
      @NonNull NavBarView navBarView, @NonNull RecyclerView rlPhoto, @NonNull RecyclerView rlVideo,
      @NonNull TextView tvValueNoEdit) {
    this.rootView = rootView;
    this.btnViewSave = btnViewSave;
    this.btnViewUpload = btnViewUpload;
    this.etValue1 = etValue1;
    this.fvAddress = fvAddress;
    this.fvName = fvName;
    this.imgAddPhoto = imgAddPhoto;
    this.imgAddVideo = imgAddVideo;
    this.llEditDesc = llEditDesc;
    this.llNoEdit = llNoEdit;
    this.navBarView = navBarView;
    this.rlPhoto = rlPhoto;
    this.rlVideo = rlVideo;
    this.tvValueNoEdit = tvValueNoEdit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordDetailQxBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordDetailQxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater. The parent only shapes the root's layout
    // params, and attaching happens in the addView call that follows, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_record_detail_qx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a failed lookup leaves the root already inside parent when the
    // exception propagates.
    return bind(root);
  }

  @NonNull
  public static ActivityRecordDetailQxBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // Each failed lookup breaks out of this block, leaving id set to the first missing id in field
    // order.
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

      id = R.id.etValue1;
      EditText etValue1 = ViewBindings.findChildViewById(rootView, id);
      if (etValue1 == null) {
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

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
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

      id = R.id.tvValueNoEdit;
      TextView tvValueNoEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvValueNoEdit == null) {
        break missingId;
      }

      // Reached only if all thirteen lookups returned views; the cast to ScrollView happens here,
      // after the children are found.
      return new ActivityRecordDetailQxBinding((ScrollView) rootView, btnViewSave, btnViewUpload,
          etValue1, fvAddress, fvName, imgAddPhoto, imgAddVideo, llEditDesc, llNoEdit, navBarView,
          rlPhoto, rlVideo, tvValueNoEdit);
    }
    // The message names the missing view by resource name. For example, a layout lacking
    // navBarView but holding the nine views looked up before it yields a message ending in
    // ":id/navBarView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
