/*
 * Binds a LinearLayout root to seven FieldView children, each fetched by id from one layout
 * resource. The inflate overloads create that tree and defer to bind, which checks the ids in a
 * fixed order and builds the binding only when all seven are present; otherwise it throws with the
 * name of the first absent id. The binding holds no state beyond these final references.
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

public final class FragmentPatternSpotReport1Binding implements ViewBinding {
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

  private FragmentPatternSpotReport1Binding(@NonNull LinearLayout rootView,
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
  public static FragmentPatternSpotReport1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatternSpotReport1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below so that inflation never attaches on its own; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_pattern_spot_report_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatternSpotReport1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in alphabetical order of the field names and stop at the first null; for
    // example, with fieldPatchArea absent, the first four are found, the block exits on the fifth,
    // and fieldPreLandUse and fieldRegionCode are not searched.
    missingId: {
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

      // All seven arguments share the FieldView type, so the compiler does not catch two swapped
      // in this call; their order must match the constructor parameters one for one.
      return new FragmentPatternSpotReport1Binding((LinearLayout) rootView, fieldAreaPreCode,
          fieldCenterX, fieldCenterY, fieldLandUseGb, fieldPatchArea, fieldPreLandUse,
          fieldRegionCode);
    }
    // Reached only through a break, with id still naming the lookup that failed; getResourceName
    // turns it into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
