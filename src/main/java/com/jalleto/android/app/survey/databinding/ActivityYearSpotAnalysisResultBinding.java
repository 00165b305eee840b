/*
 * Holds typed, non-null references to the views of the activity_year_spot_analysis_result layout,
 * whose root is a LinearLayout. Callers can use inflate, which builds the view tree and passes it
 * to bind, or they can call bind on a tree they already have. bind looks up each required child by
 * id in a fixed order. It calls the private constructor only once all five are found, so every
 * public field is set whenever an instance exists.
 */
package com.jalleto.android.app.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.survey.R;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityYearSpotAnalysisResultBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and exposed through getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnImage1;

  @NonNull
  public final TextView btnImage2;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout layoutTab;

  @NonNull
  public final NavBarView navBarView;

  private ActivityYearSpotAnalysisResultBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnImage1, @NonNull TextView btnImage2, @NonNull ImageView imageView,
      @NonNull LinearLayout layoutTab, @NonNull NavBarView navBarView) {
    this.rootView = rootView;
    this.btnImage1 = btnImage1;
    this.btnImage2 = btnImage2;
    this.imageView = imageView;
    this.layoutTab = layoutTab;
    this.navBarView = navBarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYearSpotAnalysisResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the returned tree is detached, and its root
    // gets no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYearSpotAnalysisResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it; attaching is left to
    // the next step, and when attachToParent is true the parent must be non-null because addView
    // is called on it.
    View root = inflater.inflate(R.layout.activity_year_spot_analysis_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYearSpotAnalysisResultBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // id always holds the id being looked up, so after a break it names the first missing view;
      // if btnImage1 is present and btnImage2 is absent, the message names btnImage2.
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

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layoutTab;
      LinearLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds, so a root that is not a LinearLayout
      // fails with ClassCastException rather than the missing-view message.
      return new ActivityYearSpotAnalysisResultBinding((LinearLayout) rootView, btnImage1,
          btnImage2, imageView, layoutTab, navBarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
