/*
 * Gives typed access to the view_base_map_analyse_burst_overlay_title layout, a LinearLayout root
 * with one TextView. inflate builds the layout and hands its root to bind. bind locates the
 * TextView by id and throws if it is missing, so a returned binding always holds both views.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseMapAnalyseBurstOverlayTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvShow;

  private ViewBaseMapAnalyseBurstOverlayTitleBinding(@NonNull LinearLayout rootView,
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
  public static ViewBaseMapAnalyseBurstOverlayTitleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached and the caller decides where to add
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseMapAnalyseBurstOverlayTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by addView below. Calling with
    // attachToParent true and a null parent therefore fails there.
    View root = inflater.inflate(R.layout.view_base_map_analyse_burst_overlay_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseMapAnalyseBurstOverlayTitleBinding bind(@NonNull View rootView) {
    // With a single required child, a direct null check is enough to report the missing id by its
    // resource name.
    int id = R.id.tvShow;
    TextView tvShow = ViewBindings.findChildViewById(rootView, id);
    if (tvShow == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a LinearLayout; another root type makes this cast throw.
    return new ViewBaseMapAnalyseBurstOverlayTitleBinding((LinearLayout) rootView, tvShow);
  }
}
