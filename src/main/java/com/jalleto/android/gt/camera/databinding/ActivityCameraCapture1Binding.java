/*
 * Binds the views of the activity_camera_capture_1 layout to typed final fields, so callers can
 * reach them without repeated lookups. The views are a CameraButtonView, a CameraX PreviewView, a
 * FrameLayout, a LinearLayout, two ImageViews and five TextViews. Either inflate overload builds
 * the view tree and passes its root to bind. bind looks up the eleven child views in a fixed order
 * and constructs the binding only when all of them are found. Otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package com.jalleto.android.gt.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.camera.R;
import com.jalleto.android.gt.camera.view.CameraButtonView;

public final class ActivityCameraCapture1Binding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CameraButtonView btnCapture;

  @NonNull
  public final FrameLayout fragmentLayout;

  @NonNull
  public final ImageView imgGpsStatus;

  @NonNull
  public final ImageView imgSetting;

  @NonNull
  public final LinearLayout layoutBack;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView tvAccuracy;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvGpsStatus;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvShootAngle;

  /**
   * Private, so every instance comes from bind with all eleven views already found in the tree.
   */
  private ActivityCameraCapture1Binding(@NonNull ConstraintLayout rootView,
      @NonNull CameraButtonView btnCapture, @NonNull FrameLayout fragmentLayout,
      @NonNull ImageView imgGpsStatus, @NonNull ImageView imgSetting,
      @NonNull LinearLayout layoutBack, @NonNull PreviewView previewView,
      @NonNull TextView tvAccuracy, @NonNull TextView tvDistance, @NonNull TextView tvGpsStatus,
      @NonNull TextView tvHint, @NonNull TextView tvShootAngle) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.fragmentLayout = fragmentLayout;
    this.imgGpsStatus = imgGpsStatus;
    this.imgSetting = imgSetting;
    this.layoutBack = layoutBack;
    this.previewView = previewView;
    this.tvAccuracy = tvAccuracy;
    this.tvDistance = tvDistance;
    this.tvGpsStatus = tvGpsStatus;
    this.tvHint = tvHint;
    this.tvShootAngle = tvShootAngle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraCapture1Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraCapture1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from parent
    // but leaves attaching to the next step. parent must be non-null whenever attachToParent is
    // true, since it is dereferenced there.
    View root = inflater.inflate(R.layout.activity_camera_capture_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated root goes through the same lookups as a root supplied directly to bind.
    return bind(root);
  }

  @NonNull
  public static ActivityCameraCapture1Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, skipping the return and falling through to the
    // error path below. Because the lookups run in order, if both tvHint and tvShootAngle were
    // absent, the exception would name tvHint, and tvShootAngle would never be searched.
    missingId: {
      id = R.id.btnCapture;
      CameraButtonView btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.fragmentLayout;
      FrameLayout fragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLayout == null) {
        break missingId;
      }

      id = R.id.imgGpsStatus;
      ImageView imgGpsStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgGpsStatus == null) {
        break missingId;
      }

      id = R.id.imgSetting;
      ImageView imgSetting = ViewBindings.findChildViewById(rootView, id);
      if (imgSetting == null) {
        break missingId;
      }

      id = R.id.layoutBack;
      LinearLayout layoutBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutBack == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.tvAccuracy;
      TextView tvAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (tvAccuracy == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvGpsStatus;
      TextView tvGpsStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGpsStatus == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvShootAngle;
      TextView tvShootAngle = ViewBindings.findChildViewById(rootView, id);
      if (tvShootAngle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // fails here with a ClassCastException.
      return new ActivityCameraCapture1Binding((ConstraintLayout) rootView, btnCapture,
          fragmentLayout, imgGpsStatus, imgSetting, layoutBack, previewView, tvAccuracy, tvDistance,
          tvGpsStatus, tvHint, tvShootAngle);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing tvHint
    // produces a message ending in <package>:id/tvHint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
