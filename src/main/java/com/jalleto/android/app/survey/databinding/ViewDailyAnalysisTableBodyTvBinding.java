/*
 * Binds a view_daily_analysis_table_body_tv tree made of a LinearLayout root and one required
 * TextView. Both inflate overloads pass the new root to bind. bind finds the TextView and returns
 * the binding, or throws with that id's resource name when it is absent.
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

/**
 * A view binding class for the layout file `res/layout/view_daily_analysis_table_body_tv.xml`.
 */
public final class ViewDailyAnalysisTableBodyTvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up under R.id.tvShow inside this root only; other layouts that reuse the id have no
   * effect.
   */
  @NonNull
  public final TextView tvShow;

  private ViewDailyAnalysisTableBodyTvBinding(@NonNull LinearLayout rootView,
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
  public static ViewDailyAnalysisTableBodyTvBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view stays detached and its layout attributes get no parent
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDailyAnalysisTableBodyTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for LayoutParams only, while addView below attaches the view;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_daily_analysis_table_body_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDailyAnalysisTableBodyTvBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.tvShow;
      // findChildViewById searches the root's descendants and returns null when the id is absent,
      // which leads to the break.
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      // This cast requires the inflated root to be a LinearLayout.
      return new ViewDailyAnalysisTableBodyTvBinding((LinearLayout) rootView, tvShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
