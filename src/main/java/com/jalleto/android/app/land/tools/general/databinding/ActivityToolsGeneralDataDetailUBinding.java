/*
 * Binds the activity_tools_general_data_detail_u layout, a LinearLayout root holding a TextView
 * and an UploaderView. Each inflate path inflates the layout without attaching it, adds it to the
 * parent only on request, then calls bind. bind looks up both children by id and either builds the
 * binding or throws a NullPointerException that names the first id not found.
 */
package com.jalleto.android.app.land.tools.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.tools.general.R;
import com.jalleto.android.gt.base.view.UploaderView;

/**
 * A view binding for the <code>R.layout.activity_tools_general_data_detail_u</code> under <code>res/layout</code>
 */
public final class ActivityToolsGeneralDataDetailUBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as LinearLayout so callers skip a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvGroup;

  @NonNull
  public final UploaderView uploaderView;

  private ActivityToolsGeneralDataDetailUBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvGroup, @NonNull UploaderView uploaderView) {
    this.rootView = rootView;
    this.tvGroup = tvGroup;
    this.uploaderView = uploaderView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolsGeneralDataDetailUBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the caller places getRoot in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolsGeneralDataDetailUBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView, so inflate returns the layout root rather than the parent.
    // This also means attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_tools_general_data_detail_u, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolsGeneralDataDetailUBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // tvGroup is checked first: if both views are absent, the error names tvGroup, not
    // uploaderView.
    missingId: {
      id = R.id.tvGroup;
      TextView tvGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.uploaderView;
      UploaderView uploaderView = ViewBindings.findChildViewById(rootView, id);
      if (uploaderView == null) {
        break missingId;
      }

      // Assumes the root is a LinearLayout; any other type throws ClassCastException at this
      // point.
      return new ActivityToolsGeneralDataDetailUBinding((LinearLayout) rootView, tvGroup,
          uploaderView);
    }
    // getResourceName gives the readable package:type/entry name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
