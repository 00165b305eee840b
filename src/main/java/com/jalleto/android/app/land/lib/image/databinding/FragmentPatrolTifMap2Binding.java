/*
 * Binds the views of the fragment_patrol_tif_map2 layout to typed public fields, so callers reach
 * each of its 25 child views without doing their own lookups. Callers either inflate the layout
 * through one of the two inflate overloads or pass an already inflated root to bind. Both routes
 * end in bind, which finds each child by id, checks that it is present and hands all of them to
 * the private constructor. The resulting object only holds references: it keeps no other state and
 * changes none of the views. A layout that lacks any one of the ids makes bind throw instead of
 * returning a partly filled binding.
 */
package com.jalleto.android.app.land.lib.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public final class FragmentPatrolTifMap2Binding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind casts the root it receives to
   * RelativeLayout, so this is the same object that was passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is final and is set once by the constructor to the child that bind
   * found under the id of the same name, so none is null once bind has returned.
   */
  @NonNull
  public final FieldView fieldAfter;

  @NonNull
  public final FieldView fieldArea;

  @NonNull
  public final FieldView fieldBefore;

  @NonNull
  public final FieldView fieldBz;

  @NonNull
  public final FieldView fieldSqsmc;

  @NonNull
  public final FieldView fieldType;

  @NonNull
  public final FieldView fieldXsqmc;

  @NonNull
  public final FieldView fieldXzmc;

  @NonNull
  public final ImageView imgGoBack;

  @NonNull
  public final ImageView imgLocation;

  @NonNull
  public final RelativeLayout layoutBottomButton;

  @NonNull
  public final LinearLayout layoutBottomContent;

  @NonNull
  public final LinearLayout layoutDetail;

  @NonNull
  public final LinearLayout layoutFeedback;

  @NonNull
  public final LinearLayout layoutFeedbackHistory;

  @NonNull
  public final LinearLayout layoutNavigation;

  @NonNull
  public final LinearLayout layoutSummary;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final FieldView tvDistance;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final FieldView tvLot;

  @NonNull
  public final FieldView tvTime;

  @NonNull
  public final FieldView tvTitle;

  @NonNull
  public final View viewImmersion;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null; the constructor itself only stores them.
   */
  private FragmentPatrolTifMap2Binding(@NonNull RelativeLayout rootView,
      @NonNull FieldView fieldAfter, @NonNull FieldView fieldArea, @NonNull FieldView fieldBefore,
      @NonNull FieldView fieldBz, @NonNull FieldView fieldSqsmc, @NonNull FieldView fieldType,
      @NonNull FieldView fieldXsqmc, @NonNull FieldView fieldXzmc, @NonNull ImageView imgGoBack,
      @NonNull ImageView imgLocation, @NonNull RelativeLayout layoutBottomButton,
      @NonNull LinearLayout layoutBottomContent, @NonNull LinearLayout layoutDetail,
      @NonNull LinearLayout layoutFeedback, @NonNull LinearLayout layoutFeedbackHistory,
      @NonNull LinearLayout layoutNavigation, @NonNull LinearLayout layoutSummary,
      @NonNull LinearLayout layoutTop, @NonNull MapView mapView, @NonNull FieldView tvDistance,
      @NonNull TextView tvHint, @NonNull FieldView tvLot, @NonNull FieldView tvTime,
      @NonNull FieldView tvTitle, @NonNull View viewImmersion) {
    this.rootView = rootView;
    this.fieldAfter = fieldAfter;
    this.fieldArea = fieldArea;
    this.fieldBefore = fieldBefore;
    this.fieldBz = fieldBz;
    this.fieldSqsmc = fieldSqsmc;
    this.fieldType = fieldType;
    this.fieldXsqmc = fieldXsqmc;
    this.fieldXzmc = fieldXzmc;
    this.imgGoBack = imgGoBack;
    this.imgLocation = imgLocation;
    this.layoutBottomButton = layoutBottomButton;
    this.layoutBottomContent = layoutBottomContent;
    this.layoutDetail = layoutDetail;
    this.layoutFeedback = layoutFeedback;
    this.layoutFeedbackHistory = layoutFeedbackHistory;
    this.layoutNavigation = layoutNavigation;
    this.layoutSummary = layoutSummary;
    this.layoutTop = layoutTop;
    this.mapView = mapView;
    this.tvDistance = tvDistance;
    this.tvHint = tvHint;
    this.tvLot = tvLot;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.viewImmersion = viewImmersion;
  }

  /**
   * For the inflate routes this is the view inflated from R.layout.fragment_patrol_tif_map2, and
   * when attachToParent was true it is already a child of that parent.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root gets no parent to take layout parameters from
   * and is attached nowhere, so the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static FragmentPatrolTifMap2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, the addView
   * call throws a NullPointerException.
   */
  @NonNull
  public static FragmentPatrolTifMap2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater uses parent only to build the root's
    // layout parameters and returns the inflated root rather than the parent; the explicit addView
    // below does any attaching.
    View root = inflater.inflate(R.layout.fragment_patrol_tif_map2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind runs, so if bind throws for a missing view, the root stays
    // in parent.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds these ids, not only one made by inflate; rootView must be a
   * RelativeLayout, or the cast at the end throws ClassCastException after all the lookups have
   * passed.
   */
  @NonNull
  public static FragmentPatrolTifMap2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the field order of the class, and each null leaves the block at once with id
    // still set to that lookup, so only the first absent view is named: if both tvHint and tvLot
    // are missing, id holds R.id.tvHint and the later lookups never run.
    missingId: {
      id = R.id.fieldAfter;
      // findChildViewById searches below rootView, not rootView itself, and the typed local checks
      // the class, so a view with the right id but another type throws ClassCastException instead
      // of being reported as missing.
      FieldView fieldAfter = ViewBindings.findChildViewById(rootView, id);
      if (fieldAfter == null) {
        break missingId;
      }

      id = R.id.fieldArea;
      FieldView fieldArea = ViewBindings.findChildViewById(rootView, id);
      if (fieldArea == null) {
        break missingId;
      }

      id = R.id.fieldBefore;
      FieldView fieldBefore = ViewBindings.findChildViewById(rootView, id);
      if (fieldBefore == null) {
        break missingId;
      }

      id = R.id.fieldBz;
      FieldView fieldBz = ViewBindings.findChildViewById(rootView, id);
      if (fieldBz == null) {
        break missingId;
      }

      id = R.id.fieldSqsmc;
      FieldView fieldSqsmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldSqsmc == null) {
        break missingId;
      }

      id = R.id.fieldType;
      FieldView fieldType = ViewBindings.findChildViewById(rootView, id);
      if (fieldType == null) {
        break missingId;
      }

      id = R.id.fieldXsqmc;
      FieldView fieldXsqmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldXsqmc == null) {
        break missingId;
      }

      id = R.id.fieldXzmc;
      FieldView fieldXzmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldXzmc == null) {
        break missingId;
      }

      id = R.id.imgGoBack;
      ImageView imgGoBack = ViewBindings.findChildViewById(rootView, id);
      if (imgGoBack == null) {
        break missingId;
      }

      id = R.id.imgLocation;
      ImageView imgLocation = ViewBindings.findChildViewById(rootView, id);
      if (imgLocation == null) {
        break missingId;
      }

      id = R.id.layoutBottomButton;
      RelativeLayout layoutBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomButton == null) {
        break missingId;
      }

      id = R.id.layoutBottomContent;
      LinearLayout layoutBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomContent == null) {
        break missingId;
      }

      id = R.id.layoutDetail;
      LinearLayout layoutDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetail == null) {
        break missingId;
      }

      id = R.id.layoutFeedback;
      LinearLayout layoutFeedback = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedback == null) {
        break missingId;
      }

      id = R.id.layoutFeedbackHistory;
      LinearLayout layoutFeedbackHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedbackHistory == null) {
        break missingId;
      }

      id = R.id.layoutNavigation;
      LinearLayout layoutNavigation = ViewBindings.findChildViewById(rootView, id);
      if (layoutNavigation == null) {
        break missingId;
      }

      id = R.id.layoutSummary;
      LinearLayout layoutSummary = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      FieldView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvLot;
      FieldView tvLot = ViewBindings.findChildViewById(rootView, id);
      if (tvLot == null) {
        break missingId;
      }

      id = R.id.tvTime;
      FieldView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      FieldView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewImmersion;
      View viewImmersion = ViewBindings.findChildViewById(rootView, id);
      if (viewImmersion == null) {
        break missingId;
      }

      // Reached only when all 25 lookups returned non-null.
      return new FragmentPatrolTifMap2Binding((RelativeLayout) rootView, fieldAfter, fieldArea,
          fieldBefore, fieldBz, fieldSqsmc, fieldType, fieldXsqmc, fieldXzmc, imgGoBack, imgLocation,
          layoutBottomButton, layoutBottomContent, layoutDetail, layoutFeedback,
          layoutFeedbackHistory, layoutNavigation, layoutSummary, layoutTop, mapView, tvDistance,
          tvHint, tvLot, tvTime, tvTitle, viewImmersion);
    }
    // getResourceName gives the id in its package:type/entry form, so the message names the view
    // as it appears in the resources rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
