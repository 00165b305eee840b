/*
 * Holds typed references to the views of the view_home_map_custom_map layout. The root
 * LinearLayout contains one EditText, four ImageViews and four nested LinearLayouts. Both
 * inflate() overloads funnel into bind(), which looks up all nine children before building the
 * instance. A layout missing any of them never yields a binding; it fails with an exception that
 * names the first absent ID.
 */
package com.jalleto.android.app.land.lib.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.image.R;

public final class ViewHomeMapCustomMapBinding implements ViewBinding {
  /**
   * The top-level view passed to bind(); the nine public fields are all looked up beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearchShow;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgSearchClear;

  @NonNull
  public final ImageView imgSelectDistance;

  @NonNull
  public final ImageView imgSelectTime;

  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final LinearLayout layoutSelectDistance;

  @NonNull
  public final LinearLayout layoutSelectLot;

  @NonNull
  public final LinearLayout layoutSelectTime;

  private ViewHomeMapCustomMapBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearchShow, @NonNull ImageView imgBack,
      @NonNull ImageView imgSearchClear, @NonNull ImageView imgSelectDistance,
      @NonNull ImageView imgSelectTime, @NonNull LinearLayout layoutSearch,
      @NonNull LinearLayout layoutSelectDistance, @NonNull LinearLayout layoutSelectLot,
      @NonNull LinearLayout layoutSelectTime) {
    this.rootView = rootView;
    this.etSearchShow = etSearchShow;
    this.imgBack = imgBack;
    this.imgSearchClear = imgSearchClear;
    this.imgSelectDistance = imgSelectDistance;
    this.imgSelectTime = imgSelectTime;
    this.layoutSearch = layoutSearch;
    this.layoutSelectDistance = layoutSelectDistance;
    this.layoutSelectLot = layoutSelectLot;
    this.layoutSelectTime = layoutSelectTime;
  }

  /**
   * Returns the root typed as LinearLayout rather than ViewBinding's plain View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeMapCustomMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is returned unparented and
    // without container-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeMapCustomMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below so that root is the layout's own top view; inflating
    // with attach true would return the parent, and bind() would then search the wrong hierarchy.
    View root = inflater.inflate(R.layout.view_home_map_custom_map, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeMapCustomMapBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // A null lookup breaks to the code after this block with id set to the failing ID; reaching
    // the return means all nine views exist. The check order decides which ID is named: if imgBack
    // and layoutSelectLot are both absent, imgBack is reported.
    missingId: {
      id = R.id.etSearchShow;
      EditText etSearchShow = ViewBindings.findChildViewById(rootView, id);
      if (etSearchShow == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.imgSearchClear;
      ImageView imgSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchClear == null) {
        break missingId;
      }

      id = R.id.imgSelectDistance;
      ImageView imgSelectDistance = ViewBindings.findChildViewById(rootView, id);
      if (imgSelectDistance == null) {
        break missingId;
      }

      id = R.id.imgSelectTime;
      ImageView imgSelectTime = ViewBindings.findChildViewById(rootView, id);
      if (imgSelectTime == null) {
        break missingId;
      }

      id = R.id.layoutSearch;
      LinearLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.layoutSelectDistance;
      LinearLayout layoutSelectDistance = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectDistance == null) {
        break missingId;
      }

      id = R.id.layoutSelectLot;
      LinearLayout layoutSelectLot = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectLot == null) {
        break missingId;
      }

      id = R.id.layoutSelectTime;
      LinearLayout layoutSelectTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectTime == null) {
        break missingId;
      }

      // If every child is present but the root is not a LinearLayout, this cast throws
      // ClassCastException rather than the missing-view error.
      return new ViewHomeMapCustomMapBinding((LinearLayout) rootView, etSearchShow, imgBack,
          imgSearchClear, imgSelectDistance, imgSelectTime, layoutSearch, layoutSelectDistance,
          layoutSelectLot, layoutSelectTime);
    }
    // The numeric ID is turned into its resource name, for example ending in id/layoutSelectTime,
    // so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
