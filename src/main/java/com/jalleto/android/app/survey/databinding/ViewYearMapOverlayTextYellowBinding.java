/*
 * Binds the view_year_map_overlay_text_yellow layout, a LinearLayout root holding one TextView
 * exposed as tvShow. Inflation creates the view unattached, optionally adds it to the parent, then
 * bind resolves the single child or throws.
 */
package com.jalleto.android.app.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.survey.R;

public final class ViewYearMapOverlayTextYellowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvShow;

  private ViewYearMapOverlayTextYellowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewYearMapOverlayTextYellowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewYearMapOverlayTextYellowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_year_map_overlay_text_yellow, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; inflation itself never attaches,
      // so bind always receives the layout root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewYearMapOverlayTextYellowBinding bind(@NonNull View rootView) {
    // Each missing child breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      // With only one child checked, a missing tvShow is the only way the block exits without
      // returning; a root that is not a LinearLayout fails at this cast instead.
      return new ViewYearMapOverlayTextYellowBinding((LinearLayout) rootView, tvShow);
    }
    // id can only be R.id.tvShow here, so the message always names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
