/*
 * Binds nine child views of the activity_patrol_tif_history_map layout, including FieldView,
 * MapView, NavBarView and UploaderView instances, to typed final fields beside a RelativeLayout
 * root. The inflate overloads create the view tree and then delegate to bind, which resolves every
 * id in turn. It fails on the first one absent, so any binding it returns has all nine fields set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.image.R;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.NavBarView;
import com.jalleto.android.gt.base.view.UploaderView;

/**
 * Only bind calls the private constructor, so every field is filled exactly once, from a completed
 * set of lookups.
 */
public final class ActivityPatrolTifHistoryMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FieldView fieldCheck;

  @NonNull
  public final FieldView fieldRemark;

  @NonNull
  public final LinearLayout layoutBottomContent;

  @NonNull
  public final RelativeLayout layoutTop;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final TextView tvLayoutBottom;

  @NonNull
  public final UploaderView uploaderPic;

  @NonNull
  public final UploaderView uploaderVideo;

  private ActivityPatrolTifHistoryMapBinding(@NonNull RelativeLayout rootView,
      @NonNull FieldView fieldCheck, @NonNull FieldView fieldRemark,
      @NonNull LinearLayout layoutBottomContent, @NonNull RelativeLayout layoutTop,
      @NonNull MapView mapView, @NonNull NavBarView navBarView, @NonNull TextView tvLayoutBottom,
      @NonNull UploaderView uploaderPic, @NonNull UploaderView uploaderVideo) {
    this.rootView = rootView;
    this.fieldCheck = fieldCheck;
    this.fieldRemark = fieldRemark;
    this.layoutBottomContent = layoutBottomContent;
    this.layoutTop = layoutTop;
    this.mapView = mapView;
    this.navBarView = navBarView;
    this.tvLayoutBottom = tvLayoutBottom;
    this.uploaderPic = uploaderPic;
    this.uploaderVideo = uploaderVideo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatrolTifHistoryMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatrolTifHistoryMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated layout root, not the parent, comes back and is
    // passed to bind. The parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_patrol_tif_history_map, parent, false);
    // Attaching requires a non-null parent; passing true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatrolTifHistoryMapBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // The lookups run in field order, fieldCheck first and uploaderVideo last, and this order
    // decides which id the error names when several are absent.
    missingId: {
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

      id = R.id.layoutBottomContent;
      LinearLayout layoutBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomContent == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      RelativeLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.mapView;
      // The lookup is generic, so the result is assigned to whatever type the local is declared
      // as. A view with this id of an unrelated class would fail with a ClassCastException rather
      // than a null.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.tvLayoutBottom;
      TextView tvLayoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvLayoutBottom == null) {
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

      // Casting rootView requires the inflated root to be a RelativeLayout, matching the type
      // getRoot returns.
      return new ActivityPatrolTifHistoryMapBinding((RelativeLayout) rootView, fieldCheck,
          fieldRemark, layoutBottomContent, layoutTop, mapView, navBarView, tvLayoutBottom,
          uploaderPic, uploaderVideo);
    }
    // Reached only through a break, when id still holds the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
