/*
 * Binds the view_task_non_food_detail layout to typed final fields, among them save and upload
 * ButtonViews, FieldViews, containers and plain Views. Either inflate overload creates the tree
 * and delegates to bind. bind resolves each required child by id and returns a holder only when
 * all of them are present; otherwise it throws a NullPointerException naming the first missing id.
 * The root must be a LinearLayout, and the fields are set once by the private constructor.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.ButtonView;
import com.jalleto.android.gt.base.view.FieldView;

public final class ViewTaskNonFoodDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView btnViewSave;

  @NonNull
  public final ButtonView btnViewUpload;

  @NonNull
  public final FieldView fieldAddress;

  @NonNull
  public final FieldView fieldName;

  @NonNull
  public final FrameLayout frameDispose;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutTable;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvProvince;

  /**
   * Typed as plain View, so bind accepts a view of any class under this id, and callers need a
   * cast for any subtype-specific API.
   */
  @NonNull
  public final View viewDispose;

  @NonNull
  public final View viewTable;

  private ViewTaskNonFoodDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView btnViewSave, @NonNull ButtonView btnViewUpload,
      @NonNull FieldView fieldAddress, @NonNull FieldView fieldName,
      @NonNull FrameLayout frameDispose, @NonNull LinearLayout layoutButton,
      @NonNull LinearLayout layoutTable, @NonNull TextView tvCity, @NonNull TextView tvCountry,
      @NonNull TextView tvProvince, @NonNull View viewDispose, @NonNull View viewTable) {
    this.rootView = rootView;
    this.btnViewSave = btnViewSave;
    this.btnViewUpload = btnViewUpload;
    this.fieldAddress = fieldAddress;
    this.fieldName = fieldName;
    this.frameDispose = frameDispose;
    this.layoutButton = layoutButton;
    this.layoutTable = layoutTable;
    this.tvCity = tvCity;
    this.tvCountry = tvCountry;
    this.tvProvince = tvProvince;
    this.viewDispose = viewDispose;
    this.viewTable = viewTable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTaskNonFoodDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTaskNonFoodDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's LayoutParams; attaching is done by addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_task_non_food_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so on a missing view the root is already inside parent when the
    // exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ViewTaskNonFoodDetailBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    // Lookups follow field order; if btnViewUpload and viewTable are both missing, the message
    // names only btnViewUpload.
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

      id = R.id.fieldAddress;
      FieldView fieldAddress = ViewBindings.findChildViewById(rootView, id);
      if (fieldAddress == null) {
        break missingId;
      }

      id = R.id.fieldName;
      FieldView fieldName = ViewBindings.findChildViewById(rootView, id);
      if (fieldName == null) {
        break missingId;
      }

      id = R.id.frameDispose;
      FrameLayout frameDispose = ViewBindings.findChildViewById(rootView, id);
      if (frameDispose == null) {
        break missingId;
      }

      // This lookup uses layout_button, the only id here written with an underscore, while the
      // field uses the camel-case form layoutButton; renaming the id in the layout means changing
      // this line as well.
      id = R.id.layout_button;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutTable;
      LinearLayout layoutTable = ViewBindings.findChildViewById(rootView, id);
      if (layoutTable == null) {
        break missingId;
      }

      id = R.id.tvCity;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tvCountry;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tvProvince;
      TextView tvProvince = ViewBindings.findChildViewById(rootView, id);
      if (tvProvince == null) {
        break missingId;
      }

      id = R.id.viewDispose;
      View viewDispose = ViewBindings.findChildViewById(rootView, id);
      if (viewDispose == null) {
        break missingId;
      }

      id = R.id.viewTable;
      View viewTable = ViewBindings.findChildViewById(rootView, id);
      if (viewTable == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all lookups have passed, so a root of the
      // wrong type fails with a ClassCastException rather than the missing-view message.
      return new ViewTaskNonFoodDetailBinding((LinearLayout) rootView, btnViewSave, btnViewUpload,
          fieldAddress, fieldName, frameDispose, layoutButton, layoutTable, tvCity, tvCountry,
          tvProvince, viewDispose, viewTable);
    }
    // Converts the id of the first missing view into its full resource name, so the error shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
