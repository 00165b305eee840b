/*
 * Binds the fragment_daily_spot_report_1 layout: inflate builds the tree, bind finds seven
 * FieldView children under a LinearLayout root, and the private constructor stores them in public
 * final fields. Lookups run in the order the fields are declared and stop at the first absent id.
 * The object is therefore only built with all seven views present. A layout missing any one of
 * them fails at once with a NullPointerException carrying that id's resource name.
 */
package com.jalleto.android.app.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.survey.R;
import com.jalleto.android.gt.base.view.FieldView;

public final class FragmentDailySpotReport1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FieldView fieldAreaPreCode;

  @NonNull
  public final FieldView fieldCenterX;

  @NonNull
  public final FieldView fieldCenterY;

  @NonNull
  public final FieldView fieldLandUseGb;

  @NonNull
  public final FieldView fieldPatchArea;

  @NonNull
  public final FieldView fieldPreLandUse;

  @NonNull
  public final FieldView fieldRegionCode;

  /**
   * All seven view parameters share the FieldView type, so only their position links each one to
   * its field, and the call in bind must match this order.
   */
  private FragmentDailySpotReport1Binding(@NonNull LinearLayout rootView,
      @NonNull FieldView fieldAreaPreCode, @NonNull FieldView fieldCenterX,
      @NonNull FieldView fieldCenterY, @NonNull FieldView fieldLandUseGb,
      @NonNull FieldView fieldPatchArea, @NonNull FieldView fieldPreLandUse,
      @NonNull FieldView fieldRegionCode) {
    this.rootView = rootView;
    this.fieldAreaPreCode = fieldAreaPreCode;
    this.fieldCenterX = fieldCenterX;
    this.fieldCenterY = fieldCenterY;
    this.fieldLandUseGb = fieldLandUseGb;
    this.fieldPatchArea = fieldPatchArea;
    this.fieldPreLandUse = fieldPreLandUse;
    this.fieldRegionCode = fieldRegionCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDailySpotReport1Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a root with no parent layout params that is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDailySpotReport1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToRoot is false, so the explicit addView
    // below attaches the root at most once.
    View root = inflater.inflate(R.layout.fragment_daily_spot_report_1, parent, false);
    // parent must not be null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDailySpotReport1Binding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, after any break, it holds the child that was
      // not found.
      id = R.id.fieldAreaPreCode;
      FieldView fieldAreaPreCode = ViewBindings.findChildViewById(rootView, id);
      if (fieldAreaPreCode == null) {
        break missingId;
      }

      id = R.id.fieldCenterX;
      FieldView fieldCenterX = ViewBindings.findChildViewById(rootView, id);
      if (fieldCenterX == null) {
        break missingId;
      }

      id = R.id.fieldCenterY;
      FieldView fieldCenterY = ViewBindings.findChildViewById(rootView, id);
      if (fieldCenterY == null) {
        break missingId;
      }

      id = R.id.fieldLandUseGb;
      FieldView fieldLandUseGb = ViewBindings.findChildViewById(rootView, id);
      if (fieldLandUseGb == null) {
        break missingId;
      }

      id = R.id.fieldPatchArea;
      FieldView fieldPatchArea = ViewBindings.findChildViewById(rootView, id);
      if (fieldPatchArea == null) {
        break missingId;
      }

      id = R.id.fieldPreLandUse;
      FieldView fieldPreLandUse = ViewBindings.findChildViewById(rootView, id);
      if (fieldPreLandUse == null) {
        break missingId;
      }

      id = R.id.fieldRegionCode;
      FieldView fieldRegionCode = ViewBindings.findChildViewById(rootView, id);
      if (fieldRegionCode == null) {
        break missingId;
      }

      return new FragmentDailySpotReport1Binding((LinearLayout) rootView, fieldAreaPreCode,
          fieldCenterX, fieldCenterY, fieldLandUseGb, fieldPatchArea, fieldPreLandUse,
          fieldRegionCode);
    }
    // Reached only through a break. For example, if fieldCenterY is absent, fieldAreaPreCode and
    // fieldCenterX were already found, id equals R.id.fieldCenterY, and the message ends with its
    // name, of the form package:id/fieldCenterY.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
