/*
 * Binds the activity_tools_general_data_fill_u layout, a LinearLayout root that must contain one
 * UploaderView. The inflate overloads inflate the layout detached, add it to the parent if asked,
 * and call bind. bind finds the UploaderView by id and returns the binding, or throws a
 * NullPointerException naming that id.
 */
package com.jalleto.android.app.land.tools.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.tools.general.R;
import com.jalleto.android.gt.base.view.UploaderView;

/**
 * A view binding for the <code>R.layout.activity_tools_general_data_fill_u</code> under <code>res/layout</code>
 */
public final class ActivityToolsGeneralDataFillUBinding implements ViewBinding {
  /**
   * Same view that bind receives, cast to LinearLayout and exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UploaderView uploaderView;

  private ActivityToolsGeneralDataFillUBinding(@NonNull LinearLayout rootView,
      @NonNull UploaderView uploaderView) {
    this.rootView = rootView;
    this.uploaderView = uploaderView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolsGeneralDataFillUBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolsGeneralDataFillUBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns this root, not the parent; attachToParent true with
    // a null parent fails in addView.
    View root = inflater.inflate(R.layout.activity_tools_general_data_fill_u, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolsGeneralDataFillUBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With a single lookup, any failure here reports uploaderView's id.
    missingId: {
      id = R.id.uploaderView;
      UploaderView uploaderView = ViewBindings.findChildViewById(rootView, id);
      if (uploaderView == null) {
        break missingId;
      }

      // The root is cast after the lookup, so a non-LinearLayout root throws ClassCastException.
      return new ActivityToolsGeneralDataFillUBinding((LinearLayout) rootView, uploaderView);
    }
    // Reached only from the break, with id still holding R.id.uploaderView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
