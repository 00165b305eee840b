/*
 * Holds typed, non-null references to the seventeen child views of the
 * fragment_base_task_map_survey layout, whose root is a RelativeLayout. They include a
 * CoordinatorLayout, three FieldView summaries and a MapView. inflate builds the tree and passes
 * it to bind, and bind can also be given an existing tree. bind finds every child by id in a fixed
 * order, and the first id it cannot find ends the search with a NullPointerException naming that
 * id. The private constructor only runs after all lookups succeed.
 */
package com.jalleto.android.app.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.survey.R;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.MapView;

public final class FragmentBaseTaskMapSurveyBinding implements ViewBinding {
  /**
   * Root of the tree, exposed through getRoot typed as RelativeLayout; none of the public fields
   * below refers to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CoordinatorLayout customCoordinatorLayout;

  /**
   * The three summary fields are separate FieldView instances, looked up in numeric order, so a
   * layout lacking fieldSummary2 and fieldSummary3 reports fieldSummary2.
   */
  @NonNull
  public final FieldView fieldSummary1;

  @NonNull
  public final FieldView fieldSummary2;

  @NonNull
  public final FieldView fieldSummary3;

  @NonNull
  public final ImageView imgGoBack;

  @NonNull
  public final ImageView imgLocation;

  @NonNull
  public final LinearLayout layoutBottom2;

  @NonNull
  public final RelativeLayout layoutBottomButton;

  @NonNull
  public final LinearLayout layoutBottomContent;

  @NonNull
  public final LinearLayout layoutBottomContent2;

  @NonNull
  public final LinearLayout layoutDetail;

  @NonNull
  public final LinearLayout layoutSummary;

  @NonNull
  public final LinearLayout layoutTop;

  /**
   * Found by id like the other views; nothing in this class calls into the map.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView tvMapHint;

  @NonNull
  public final View viewImmersion;

  @NonNull
  public final View viewPlaceholder;

  /**
   * Reached only from bind once every view has been found, so each field is non-null on any
   * instance.
   */
  private FragmentBaseTaskMapSurveyBinding(@NonNull RelativeLayout rootView,
      @NonNull CoordinatorLayout customCoordinatorLayout, @NonNull FieldView fieldSummary1,
      @NonNull FieldView fieldSummary2, @NonNull FieldView fieldSummary3,
      @NonNull ImageView imgGoBack, @NonNull ImageView imgLocation,
      @NonNull LinearLayout layoutBottom2, @NonNull RelativeLayout layoutBottomButton,
      @NonNull LinearLayout layoutBottomContent, @NonNull LinearLayout layoutBottomContent2,
      @NonNull LinearLayout layoutDetail, @NonNull LinearLayout layoutSummary,
      @NonNull LinearLayout layoutTop, @NonNull MapView mapView, @NonNull TextView tvMapHint,
      @NonNull View viewImmersion, @NonNull View viewPlaceholder) {
    this.rootView = rootView;
    this.customCoordinatorLayout = customCoordinatorLayout;
    this.fieldSummary1 = fieldSummary1;
    this.fieldSummary2 = fieldSummary2;
    this.fieldSummary3 = fieldSummary3;
    this.imgGoBack = imgGoBack;
    this.imgLocation = imgLocation;
    this.layoutBottom2 = layoutBottom2;
    this.layoutBottomButton = layoutBottomButton;
    this.layoutBottomContent = layoutBottomContent;
    this.layoutBottomContent2 = layoutBottomContent2;
    this.layoutDetail = layoutDetail;
    this.layoutSummary = layoutSummary;
    this.layoutTop = layoutTop;
    this.mapView = mapView;
    this.tvMapHint = tvMapHint;
    this.viewImmersion = viewImmersion;
    this.viewPlaceholder = viewPlaceholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseTaskMapSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root's layout params are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseTaskMapSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens separately, and a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_base_task_map_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseTaskMapSurveyBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // id is overwritten before each lookup, so when a break occurs it still holds the id that
      // was not found, which the code after the block reports.
      id = R.id.customCoordinatorLayout;
      CoordinatorLayout customCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (customCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.fieldSummary1;
      FieldView fieldSummary1 = ViewBindings.findChildViewById(rootView, id);
      if (fieldSummary1 == null) {
        break missingId;
      }

      id = R.id.fieldSummary2;
      FieldView fieldSummary2 = ViewBindings.findChildViewById(rootView, id);
      if (fieldSummary2 == null) {
        break missingId;
      }

      id = R.id.fieldSummary3;
      FieldView fieldSummary3 = ViewBindings.findChildViewById(rootView, id);
      if (fieldSummary3 == null) {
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

      id = R.id.layoutBottom2;
      LinearLayout layoutBottom2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom2 == null) {
        break missingId;
      }

      id = R.id.layoutBottomButton;
      // The lookup is generic, so if this id belongs to something other than a RelativeLayout, the
      // assignment throws ClassCastException instead of producing null.
      RelativeLayout layoutBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomButton == null) {
        break missingId;
      }

      id = R.id.layoutBottomContent;
      LinearLayout layoutBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomContent == null) {
        break missingId;
      }

      id = R.id.layoutBottomContent2;
      LinearLayout layoutBottomContent2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomContent2 == null) {
        break missingId;
      }

      id = R.id.layoutDetail;
      LinearLayout layoutDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetail == null) {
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

      id = R.id.tvMapHint;
      TextView tvMapHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMapHint == null) {
        break missingId;
      }

      id = R.id.viewImmersion;
      View viewImmersion = ViewBindings.findChildViewById(rootView, id);
      if (viewImmersion == null) {
        break missingId;
      }

      id = R.id.viewPlaceholder;
      View viewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (viewPlaceholder == null) {
        break missingId;
      }

      // The root is cast only here, after all seventeen lookups, so a root of another type fails
      // with ClassCastException rather than a missing-view message.
      return new FragmentBaseTaskMapSurveyBinding((RelativeLayout) rootView,
          customCoordinatorLayout, fieldSummary1, fieldSummary2, fieldSummary3, imgGoBack,
          imgLocation, layoutBottom2, layoutBottomButton, layoutBottomContent, layoutBottomContent2,
          layoutDetail, layoutSummary, layoutTop, mapView, tvMapHint, viewImmersion, viewPlaceholder);
    }
    // getResourceName returns the package:id/name form, so a missing mapView yields Missing
    // required view with ID: followed by the package and id/mapView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
