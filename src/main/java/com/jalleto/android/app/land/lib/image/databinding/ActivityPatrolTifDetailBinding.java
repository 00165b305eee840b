/*
 * Binds the activity_patrol_tif_detail layout to typed fields in one pass. inflate creates the
 * view tree and then delegates to bind, or bind is called on a tree that already exists. bind
 * looks up 13 children under the root and, if all are present, passes them with the root to the
 * private constructor, whose final fields callers then read directly. If any child is absent, a
 * NullPointerException carrying that child's resource name is thrown and no binding is created.
 */
package com.jalleto.android.app.land.lib.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.image.R;
import com.jalleto.android.gt.base.view.ButtonView;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityPatrolTifDetailBinding implements ViewBinding {
  /**
   * The root as a RelativeLayout; bind's cast requires the layout's outermost element to be of
   * that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is filled by bind with the child of the same id name and is non-null by
   * construction.
   */
  @NonNull
  public final ButtonView btnViewSave;

  @NonNull
  public final ButtonView btnViewUpload;

  @NonNull
  public final FieldView fieldName;

  @NonNull
  public final FieldView fieldRemark;

  /**
   * Declared as a plain View, so a child of any view class with this id is accepted. Code that
   * needs class-specific methods must cast it itself.
   */
  @NonNull
  public final View imgMapVisible;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutMapTop;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final RecyclerView rlPhoto;

  @NonNull
  public final RecyclerView rlVideo;

  @NonNull
  public final TextView tvAfter;

  @NonNull
  public final TextView tvBefore;

  /**
   * Only bind calls this. The argument order there must follow this parameter list, since the two
   * ButtonViews, the two FieldViews, the two LinearLayouts, the two RecyclerViews and the two
   * TextViews could each be swapped without a compile error.
   */
  private ActivityPatrolTifDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ButtonView btnViewSave, @NonNull ButtonView btnViewUpload,
      @NonNull FieldView fieldName, @NonNull FieldView fieldRemark, @NonNull View imgMapVisible,
      @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutMapTop,
      @NonNull MapView mapView, @NonNull NavBarView navBarView, @NonNull RecyclerView rlPhoto,
      @NonNull RecyclerView rlVideo, @NonNull TextView tvAfter, @NonNull TextView tvBefore) {
    this.rootView = rootView;
    this.btnViewSave = btnViewSave;
    this.btnViewUpload = btnViewUpload;
    this.fieldName = fieldName;
    this.fieldRemark = fieldRemark;
    this.imgMapVisible = imgMapVisible;
    this.layoutContent = layoutContent;
    this.layoutMapTop = layoutMapTop;
    this.mapView = mapView;
    this.navBarView = navBarView;
    this.rlPhoto = rlPhoto;
    this.rlVideo = rlVideo;
    this.tvAfter = tvAfter;
    this.tvBefore = tvBefore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatrolTifDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatrolTifDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_patrol_tif_detail, parent, false);
    // A true flag with a null parent fails at addView, so the two must be given together.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatrolTifDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // A failed lookup breaks out of this block with id naming the view that was missing. Because
    // checks follow field order, a layout missing both fieldName and rlVideo reports fieldName.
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

      id = R.id.fieldName;
      FieldView fieldName = ViewBindings.findChildViewById(rootView, id);
      if (fieldName == null) {
        break missingId;
      }

      id = R.id.fieldRemark;
      FieldView fieldRemark = ViewBindings.findChildViewById(rootView, id);
      if (fieldRemark == null) {
        break missingId;
      }

      id = R.id.imgMapVisible;
      View imgMapVisible = ViewBindings.findChildViewById(rootView, id);
      if (imgMapVisible == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutMapTop;
      LinearLayout layoutMapTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutMapTop == null) {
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

      // Runs only after all 13 lookups succeeded.
      return new ActivityPatrolTifDetailBinding((RelativeLayout) rootView, btnViewSave,
          btnViewUpload, fieldName, fieldRemark, imgMapVisible, layoutContent, layoutMapTop,
          mapView, navBarView, rlPhoto, rlVideo, tvAfter, tvBefore);
    }
    // Converts the integer id into its package:type/entry name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
