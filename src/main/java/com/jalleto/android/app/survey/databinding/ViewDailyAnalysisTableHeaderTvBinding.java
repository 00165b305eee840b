/*
 * Binds a view_daily_analysis_table_header_tv tree made of a LinearLayout root and one required
 * TextView. The inflate overloads funnel into bind. bind resolves the TextView and builds the
 * binding, or throws naming the id when it is missing.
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
 * A view binding class for the layout file `res/layout/view_daily_analysis_table_header_tv.xml`.
 */
public final class ViewDailyAnalysisTableHeaderTvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved from R.id.tvShow within this root alone, even though the body and tab-item bindings
   * look up the same id.
   */
  @NonNull
  public final TextView tvShow;

  private ViewDailyAnalysisTableHeaderTvBinding(@NonNull LinearLayout rootView,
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
  public static ViewDailyAnalysisTableHeaderTvBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, and without parent LayoutParams for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDailyAnalysisTableHeaderTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives LayoutParams while the attach waits for the explicit addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_daily_analysis_table_header_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDailyAnalysisTableHeaderTvBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.tvShow;
      // A null result means no descendant of the root carries this id, so control jumps to the
      // throw.
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      // The inflated root must be a LinearLayout, or this cast raises ClassCastException.
      return new ViewDailyAnalysisTableHeaderTvBinding((LinearLayout) rootView, tvShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces here at bind time, with the resource name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
