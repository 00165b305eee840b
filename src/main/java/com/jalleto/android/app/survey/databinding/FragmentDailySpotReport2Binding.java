/*
 * Binds the fragment_daily_spot_report_2 layout, whose LinearLayout root must contain twenty
 * FieldView children, and exposes each as a public final field. The inflate overloads build the
 * tree and pass it to bind. bind resolves the children one by one in declaration order and hands
 * all twenty to the private constructor in that same order. The first id that is absent stops the
 * lookups, and bind throws a NullPointerException naming it. A binding is therefore never returned
 * with a field left unset.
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

public final class FragmentDailySpotReport2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FieldView fieldDateSurvey;

  @NonNull
  public final FieldView fieldIdentifySeparateLayers;

  @NonNull
  public final FieldView fieldInformationNote;

  @NonNull
  public final FieldView fieldLandMarkShh;

  @NonNull
  public final FieldView fieldLandUseElaboration;

  @NonNull
  public final FieldView fieldLandUseGb;

  @NonNull
  public final FieldView fieldLandUsePctShh;

  /**
   * The numbered fields are separate views with their own ids, and bind requires every one of
   * them; a layout that drops one of the variants cannot be bound.
   */
  @NonNull
  public final FieldView fieldLandUsePctShh2;

  @NonNull
  public final FieldView fieldLandUsePctShh3;

  @NonNull
  public final FieldView fieldLandUseShh;

  @NonNull
  public final FieldView fieldLandUseShh2;

  @NonNull
  public final FieldView fieldLandUseShh3;

  @NonNull
  public final FieldView fieldLineLandWidth;

  @NonNull
  public final FieldView fieldPlantAttr;

  @NonNull
  public final FieldView fieldProofPersonnel;

  @NonNull
  public final FieldView fieldRegion;

  @NonNull
  public final FieldView fieldRemark;

  @NonNull
  public final FieldView fieldSimilarProofMark;

  @NonNull
  public final FieldView fieldSpecialChangeExplain;

  @NonNull
  public final FieldView fieldWhetherProof;

  /**
   * Every one of the twenty view parameters is a FieldView, so the compiler cannot catch two
   * swapped arguments; the order here must match the call at the end of bind exactly.
   */
  private FragmentDailySpotReport2Binding(@NonNull LinearLayout rootView,
      @NonNull FieldView fieldDateSurvey, @NonNull FieldView fieldIdentifySeparateLayers,
      @NonNull FieldView fieldInformationNote, @NonNull FieldView fieldLandMarkShh,
      @NonNull FieldView fieldLandUseElaboration, @NonNull FieldView fieldLandUseGb,
      @NonNull FieldView fieldLandUsePctShh, @NonNull FieldView fieldLandUsePctShh2,
      @NonNull FieldView fieldLandUsePctShh3, @NonNull FieldView fieldLandUseShh,
      @NonNull FieldView fieldLandUseShh2, @NonNull FieldView fieldLandUseShh3,
      @NonNull FieldView fieldLineLandWidth, @NonNull FieldView fieldPlantAttr,
      @NonNull FieldView fieldProofPersonnel, @NonNull FieldView fieldRegion,
      @NonNull FieldView fieldRemark, @NonNull FieldView fieldSimilarProofMark,
      @NonNull FieldView fieldSpecialChangeExplain, @NonNull FieldView fieldWhetherProof) {
    this.rootView = rootView;
    this.fieldDateSurvey = fieldDateSurvey;
    this.fieldIdentifySeparateLayers = fieldIdentifySeparateLayers;
    this.fieldInformationNote = fieldInformationNote;
    this.fieldLandMarkShh = fieldLandMarkShh;
    this.fieldLandUseElaboration = fieldLandUseElaboration;
    this.fieldLandUseGb = fieldLandUseGb;
    this.fieldLandUsePctShh = fieldLandUsePctShh;
    this.fieldLandUsePctShh2 = fieldLandUsePctShh2;
    this.fieldLandUsePctShh3 = fieldLandUsePctShh3;
    this.fieldLandUseShh = fieldLandUseShh;
    this.fieldLandUseShh2 = fieldLandUseShh2;
    this.fieldLandUseShh3 = fieldLandUseShh3;
    this.fieldLineLandWidth = fieldLineLandWidth;
    this.fieldPlantAttr = fieldPlantAttr;
    this.fieldProofPersonnel = fieldProofPersonnel;
    this.fieldRegion = fieldRegion;
    this.fieldRemark = fieldRemark;
    this.fieldSimilarProofMark = fieldSimilarProofMark;
    this.fieldSpecialChangeExplain = fieldSpecialChangeExplain;
    this.fieldWhetherProof = fieldWhetherProof;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDailySpotReport2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with false means the root is neither given parent layout params nor
    // attached, so the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDailySpotReport2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false while the parent is still passed, so the parent only shapes
    // the layout params and the check below decides attachment.
    View root = inflater.inflate(R.layout.fragment_daily_spot_report_2, parent, false);
    // A true flag requires a non-null parent; with a null parent addView is called on null and
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDailySpotReport2Binding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is updated before each lookup so that after a break it holds the failing child's id.
      id = R.id.fieldDateSurvey;
      FieldView fieldDateSurvey = ViewBindings.findChildViewById(rootView, id);
      if (fieldDateSurvey == null) {
        break missingId;
      }

      id = R.id.fieldIdentifySeparateLayers;
      FieldView fieldIdentifySeparateLayers = ViewBindings.findChildViewById(rootView, id);
      if (fieldIdentifySeparateLayers == null) {
        break missingId;
      }

      id = R.id.fieldInformationNote;
      FieldView fieldInformationNote = ViewBindings.findChildViewById(rootView, id);
      if (fieldInformationNote == null) {
        break missingId;
      }

      id = R.id.fieldLandMarkShh;
      FieldView fieldLandMarkShh = ViewBindings.findChildViewById(rootView, id);
      if (fieldLandMarkShh == null) {
        break missingId;
      }

      id = R.id.fieldLandUseElaboration;
      FieldView fieldLandUseElaboration = ViewBindings.findChildViewById(rootView, id);
      if (fieldLandUseElaboration == null) {
        break missingId;
      }

      id = R.id.fieldLandUseGb;
      FieldView fieldLandUseGb = ViewBindings.findChildViewById(rootView, id);
      if (fieldLandUseGb == null) {
        break missingId;
      }

      // The three fieldLandUsePctShh ids are checked before the three fieldLandUseShh ids because
      // lookups follow the order in which the fields are declared.
      id = R.id.fieldLandUsePctShh;
      FieldView fieldLandUsePctShh = ViewBindings.findChildViewById(rootView, id);
      if (fieldLandUsePctShh == null) {
        break missingId;
      }

      id = R.id.fieldLandUsePctShh2;
      FieldView fieldLandUsePctShh2 = ViewBindings.findChildViewById(rootView, id);
      if (fieldLandUsePctShh2 == null) {
        break missingId;
      }

      id = R.id.fieldLandUsePctShh3;
      FieldView fieldLandUsePctShh3 = ViewBindings.findChildViewById(rootView, id);
      if (fieldLandUsePctShh3 == null) {
        break missingId;
      }

      id = R.id.fieldLandUseShh;
      FieldView fieldLandUseShh = ViewBindings.findChildViewById(rootView, id);
      if (fieldLandUseShh == null) {
        break missingId;
      }

      id = R.id.fieldLandUseShh2;
      FieldView fieldLandUseShh2 = ViewBindings.findChildViewById(rootView, id);
      if (fieldLandUseShh2 == null) {
        break missingId;
      }

      id = R.id.fieldLandUseShh3;
      FieldView fieldLandUseShh3 = ViewBindings.findChildViewById(rootView, id);
      if (fieldLandUseShh3 == null) {
        break missingId;
      }

      id = R.id.fieldLineLandWidth;
      FieldView fieldLineLandWidth = ViewBindings.findChildViewById(rootView, id);
      if (fieldLineLandWidth == null) {
        break missingId;
      }

      id = R.id.fieldPlantAttr;
      FieldView fieldPlantAttr = ViewBindings.findChildViewById(rootView, id);
      if (fieldPlantAttr == null) {
        break missingId;
      }

      // Any reordering of these blocks changes only which id is reported when several are absent,
      // not whether bind succeeds.
      id = R.id.fieldProofPersonnel;
      FieldView fieldProofPersonnel = ViewBindings.findChildViewById(rootView, id);
      if (fieldProofPersonnel == null) {
        break missingId;
      }

      id = R.id.fieldRegion;
      FieldView fieldRegion = ViewBindings.findChildViewById(rootView, id);
      if (fieldRegion == null) {
        break missingId;
      }

      id = R.id.fieldRemark;
      FieldView fieldRemark = ViewBindings.findChildViewById(rootView, id);
      if (fieldRemark == null) {
        break missingId;
      }

      id = R.id.fieldSimilarProofMark;
      FieldView fieldSimilarProofMark = ViewBindings.findChildViewById(rootView, id);
      if (fieldSimilarProofMark == null) {
        break missingId;
      }

      id = R.id.fieldSpecialChangeExplain;
      FieldView fieldSpecialChangeExplain = ViewBindings.findChildViewById(rootView, id);
      if (fieldSpecialChangeExplain == null) {
        break missingId;
      }

      id = R.id.fieldWhetherProof;
      FieldView fieldWhetherProof = ViewBindings.findChildViewById(rootView, id);
      if (fieldWhetherProof == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded; the argument order must stay aligned with
      // the constructor, since every argument has the same type.
      return new FragmentDailySpotReport2Binding((LinearLayout) rootView, fieldDateSurvey,
          fieldIdentifySeparateLayers, fieldInformationNote, fieldLandMarkShh,
          fieldLandUseElaboration, fieldLandUseGb, fieldLandUsePctShh, fieldLandUsePctShh2,
          fieldLandUsePctShh3, fieldLandUseShh, fieldLandUseShh2, fieldLandUseShh3,
          fieldLineLandWidth, fieldPlantAttr, fieldProofPersonnel, fieldRegion, fieldRemark,
          fieldSimilarProofMark, fieldSpecialChangeExplain, fieldWhetherProof);
    }
    // Only the first absent id is reported. For example, if fieldDateSurvey and fieldRemark are
    // both missing, the message names fieldDateSurvey. If only fieldRemark is missing, the sixteen
    // lookups before it succeed and the message ends with a name of the form
    // package:id/fieldRemark.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
