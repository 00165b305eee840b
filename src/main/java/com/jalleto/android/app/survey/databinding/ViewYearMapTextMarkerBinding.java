/*
 * Binds the view_year_map_text_marker layout, a RelativeLayout root with an ImageView imgShow and
 * a TextView tvShow. inflate always routes through bind, which checks imgShow first and then
 * tvShow, returning a binding only when both exist and otherwise throwing with the missing id.
 */
package com.jalleto.android.app.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.survey.R;

public final class ViewYearMapTextMarkerBinding implements ViewBinding {
  /**
   * Exposed through getRoot and taken from the view given to bind, not found by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvShow;

  private ViewYearMapTextMarkerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgShow, @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewYearMapTextMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewYearMapTextMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_year_map_text_marker, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; the view is inflated unattached and
      // added here so the binding still wraps the marker root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewYearMapTextMarkerBinding bind(@NonNull View rootView) {
    // Each missing child breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      // Reached only after imgShow was found, so if both views are missing the error names
      // imgShow, not tvShow.
      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a RelativeLayout throws ClassCastException
      // only after both children were found.
      return new ViewYearMapTextMarkerBinding((RelativeLayout) rootView, imgShow, tvShow);
    }
    // getResourceName turns the failing id into its package:id/name form, such as one ending in
    // id/tvShow, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
