/*
 * Holds typed references to the views of the fragment_base_task_map layout: a RelativeLayout root
 * and thirteen children, including a MapView and three FieldView summary slots. inflate builds the
 * tree and hands it to bind. bind looks each child up by ID in field order and returns a complete
 * holder or throws NullPointerException naming the first ID not found. Fields are final, so a
 * holder keeps the same views for its lifetime.
 */
package com.jalleto.android.app.land.base.databinding;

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

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.MapView;

public final class FragmentBaseTaskMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The three summary fields share the FieldView type but are bound to distinct IDs, fieldSummary1
   * to fieldSummary3, so each refers to a different view.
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

  /**
   * A RelativeLayout, unlike the other layout fields here, so the view under this ID must be of
   * that type or bind fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout layoutBottomButton;

  @NonNull
  public final LinearLayout layoutBottomContent;

  @NonNull
  public final LinearLayout layoutDetail;

  @NonNull
  public final LinearLayout layoutSummary;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView tvMapHint;

  @NonNull
  public final View viewImmersion;

  /**
   * Private; instances come only from bind after all thirteen lookups have succeeded.
   */
  private FragmentBaseTaskMapBinding(@NonNull RelativeLayout rootView,
      @NonNull FieldView fieldSummary1, @NonNull FieldView fieldSummary2,
      @NonNull FieldView fieldSummary3, @NonNull ImageView imgGoBack,
      @NonNull ImageView imgLocation, @NonNull RelativeLayout layoutBottomButton,
      @NonNull LinearLayout layoutBottomContent, @NonNull LinearLayout layoutDetail,
      @NonNull LinearLayout layoutSummary, @NonNull LinearLayout layoutTop,
      @NonNull MapView mapView, @NonNull TextView tvMapHint, @NonNull View viewImmersion) {
    this.rootView = rootView;
    this.fieldSummary1 = fieldSummary1;
    this.fieldSummary2 = fieldSummary2;
    this.fieldSummary3 = fieldSummary3;
    this.imgGoBack = imgGoBack;
    this.imgLocation = imgLocation;
    this.layoutBottomButton = layoutBottomButton;
    this.layoutBottomContent = layoutBottomContent;
    this.layoutDetail = layoutDetail;
    this.layoutSummary = layoutSummary;
    this.layoutTop = layoutTop;
    this.mapView = mapView;
    this.tvMapHint = tvMapHint;
    this.viewImmersion = viewImmersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseTaskMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseTaskMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment never goes through the inflater; addView below handles it, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_base_task_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseTaskMapBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup result breaks out of this block with id still set to the ID just tried. Later
    // lookups are skipped, and that ID goes into the error.
    missingId: {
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
      // The local's type casts the lookup result to MapView, so a view of another class under this
      // ID raises ClassCastException rather than the missing-ID error.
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

      // The root is cast only after all child lookups, so a root that is not a RelativeLayout,
      // with all children present, fails here with ClassCastException.
      return new FragmentBaseTaskMapBinding((RelativeLayout) rootView, fieldSummary1, fieldSummary2,
          fieldSummary3, imgGoBack, imgLocation, layoutBottomButton, layoutBottomContent,
          layoutDetail, layoutSummary, layoutTop, mapView, tvMapHint, viewImmersion);
    }
    // Example: if only fieldSummary2 is absent, fieldSummary1 is found, the second check breaks
    // out, and id is R.id.fieldSummary2. The message then ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
