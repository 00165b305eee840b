/*
 * Holds typed references to the views of the daily spot analysis result layout so callers skip
 * repeated lookups. Either inflate overload builds the layout and passes its root to bind. bind
 * finds each of the eight required children by id and creates the instance only when all are
 * present; otherwise it throws, naming the first id it could not find. The instance never changes
 * after construction, and getRoot returns the same LinearLayout that bind received.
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
import com.jalleto.android.gt.base.view.NavBarView;
import com.github.chrisbanes.photoview.PhotoView;

public final class ActivityDailySpotAnalysisResultBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout so getRoot can return the narrower type; bind's cast fixes
   * this type, so a layout with any other root class fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnImage1;

  @NonNull
  public final TextView btnImage2;

  @NonNull
  public final LinearLayout layoutTab;

  @NonNull
  public final LinearLayout layoutTableBody;

  @NonNull
  public final LinearLayout layoutTableHeader;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final TextView tvTableTitle;

  private ActivityDailySpotAnalysisResultBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnImage1, @NonNull TextView btnImage2, @NonNull LinearLayout layoutTab,
      @NonNull LinearLayout layoutTableBody, @NonNull LinearLayout layoutTableHeader,
      @NonNull NavBarView navBarView, @NonNull PhotoView photoView,
      @NonNull TextView tvTableTitle) {
    this.rootView = rootView;
    this.btnImage1 = btnImage1;
    this.btnImage2 = btnImage2;
    this.layoutTab = layoutTab;
    this.layoutTableBody = layoutTableBody;
    this.layoutTableHeader = layoutTableHeader;
    this.navBarView = navBarView;
    this.photoView = photoView;
    this.tvTableTitle = tvTableTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDailySpotAnalysisResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to take layout params from, so the root keeps
    // only what its own attributes give.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDailySpotAnalysisResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params and inflate
    // returns the layout's own root; the addView below then does any attaching, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_daily_spot_analysis_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDailySpotAnalysisResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the missing view;
    // if btnImage1 is found but btnImage2 is not, the block exits with id equal to R.id.btnImage2
    // and the later lookups never run.
    missingId: {
      id = R.id.btnImage1;
      TextView btnImage1 = ViewBindings.findChildViewById(rootView, id);
      if (btnImage1 == null) {
        break missingId;
      }

      id = R.id.btnImage2;
      TextView btnImage2 = ViewBindings.findChildViewById(rootView, id);
      if (btnImage2 == null) {
        break missingId;
      }

      id = R.id.layoutTab;
      LinearLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.layoutTableBody;
      LinearLayout layoutTableBody = ViewBindings.findChildViewById(rootView, id);
      if (layoutTableBody == null) {
        break missingId;
      }

      id = R.id.layoutTableHeader;
      LinearLayout layoutTableHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutTableHeader == null) {
        break missingId;
      }

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.photoView;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.tv_tableTitle;
      TextView tvTableTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTableTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned a view.
      return new ActivityDailySpotAnalysisResultBinding((LinearLayout) rootView, btnImage1,
          btnImage2, layoutTab, layoutTableBody, layoutTableHeader, navBarView, photoView,
          tvTableTitle);
    }
    // getResourceName gives the full package:type/entry name, so the message names the absent view
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
