/*
 * Binds layout fragment_task_non_food_detail to eight typed, non-null fields under a LinearLayout
 * root: four FieldView entries, a RelativeLayout, a TextView and picture and video uploaders. Both
 * inflate overloads lead to bind. bind looks up each id in field order and throws naming the first
 * one missing. Otherwise it passes all eight views to the private constructor, so every public
 * field of a returned instance is set.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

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

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.UploaderView;

public final class FragmentTaskNonFoodDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FieldView fieldHasFacility;

  @NonNull
  public final FieldView fieldResultContent;

  @NonNull
  public final FieldView fieldResultType;

  @NonNull
  public final FieldView fieldValue;

  @NonNull
  public final RelativeLayout layoutValue;

  @NonNull
  public final TextView tvValueUnit;

  @NonNull
  public final UploaderView uploaderPic;

  @NonNull
  public final UploaderView uploaderVideo;

  /**
   * The parameter order mirrors the call in bind. fieldHasFacility through fieldValue are all
   * FieldView, so swapping two of them would compile but bind the wrong views.
   */
  private FragmentTaskNonFoodDetailBinding(@NonNull LinearLayout rootView,
      @NonNull FieldView fieldHasFacility, @NonNull FieldView fieldResultContent,
      @NonNull FieldView fieldResultType, @NonNull FieldView fieldValue,
      @NonNull RelativeLayout layoutValue, @NonNull TextView tvValueUnit,
      @NonNull UploaderView uploaderPic, @NonNull UploaderView uploaderVideo) {
    this.rootView = rootView;
    this.fieldHasFacility = fieldHasFacility;
    this.fieldResultContent = fieldResultContent;
    this.fieldResultType = fieldResultType;
    this.fieldValue = fieldValue;
    this.layoutValue = layoutValue;
    this.tvValueUnit = tvValueUnit;
    this.uploaderPic = uploaderPic;
    this.uploaderVideo = uploaderVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskNonFoodDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskNonFoodDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind always runs on the layout's own root. The parent only supplies
    // layout parameters and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_task_non_food_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskNonFoodDetailBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order decides which id is reported: if both fieldHasFacility and fieldValue were
      // missing, the exception names only R.id.fieldHasFacility.
      id = R.id.fieldHasFacility;
      FieldView fieldHasFacility = ViewBindings.findChildViewById(rootView, id);
      if (fieldHasFacility == null) {
        break missingId;
      }

      id = R.id.fieldResultContent;
      FieldView fieldResultContent = ViewBindings.findChildViewById(rootView, id);
      if (fieldResultContent == null) {
        break missingId;
      }

      id = R.id.fieldResultType;
      FieldView fieldResultType = ViewBindings.findChildViewById(rootView, id);
      if (fieldResultType == null) {
        break missingId;
      }

      id = R.id.fieldValue;
      FieldView fieldValue = ViewBindings.findChildViewById(rootView, id);
      if (fieldValue == null) {
        break missingId;
      }

      // The variable's type drives the cast inside findChildViewById, so the view under
      // R.id.layoutValue must be a RelativeLayout or this line throws ClassCastException.
      id = R.id.layoutValue;
      RelativeLayout layoutValue = ViewBindings.findChildViewById(rootView, id);
      if (layoutValue == null) {
        break missingId;
      }

      id = R.id.tvValueUnit;
      TextView tvValueUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvValueUnit == null) {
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

      // rootView is cast to LinearLayout only after all eight lookups succeed.
      return new FragmentTaskNonFoodDetailBinding((LinearLayout) rootView, fieldHasFacility,
          fieldResultContent, fieldResultType, fieldValue, layoutValue, tvValueUnit, uploaderPic,
          uploaderVideo);
    }
    // id still holds the last value tried, which is the missing one; its full resource name goes
    // into the message of the exception below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
