/*
 * Binds the daily spot report layout: a RelativeLayout root holding nineteen typed child views,
 * among them a MapView, a NavBarView and several nested containers. inflate builds the tree and
 * hands the root to bind. bind resolves each child by id in a fixed sequence, stops at the first
 * one that is absent and reports it by resource name in a NullPointerException. All fields are
 * final and assigned once, so a binding stays tied to the view tree it was built from; fresh views
 * need a new inflate.
 */
package com.jalleto.android.app.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.survey.R;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityDailySpotReportBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; its RelativeLayout type relies on the cast in bind
   * succeeding.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CoordinatorLayout customCoordinatorLayout;

  @NonNull
  public final FrameLayout frameDataLayout;

  @NonNull
  public final LinearLayout layoutBottomContent;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutClear;

  @NonNull
  public final LinearLayout layoutCommit;

  @NonNull
  public final RelativeLayout layoutCustomContentFull;

  @NonNull
  public final RelativeLayout layoutMultimeida;

  @NonNull
  public final LinearLayout layoutSave;

  @NonNull
  public final RelativeLayout layoutSpotInfo;

  @NonNull
  public final RelativeLayout layoutSpotReport;

  @NonNull
  public final LinearLayout layoutTab;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final TextView tvAccept;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvMapHint;

  /**
   * viewShow1 and viewShow2 are typed as plain View, so only base View methods are available on
   * them without a cast.
   */
  @NonNull
  public final View viewShow1;

  @NonNull
  public final View viewShow2;

  /**
   * Private and called only from bind after every lookup has returned a view, so no field can hold
   * null even though nothing is checked here.
   */
  private ActivityDailySpotReportBinding(@NonNull RelativeLayout rootView,
      @NonNull CoordinatorLayout customCoordinatorLayout, @NonNull FrameLayout frameDataLayout,
      @NonNull LinearLayout layoutBottomContent, @NonNull LinearLayout layoutButton,
      @NonNull LinearLayout layoutClear, @NonNull LinearLayout layoutCommit,
      @NonNull RelativeLayout layoutCustomContentFull, @NonNull RelativeLayout layoutMultimeida,
      @NonNull LinearLayout layoutSave, @NonNull RelativeLayout layoutSpotInfo,
      @NonNull RelativeLayout layoutSpotReport, @NonNull LinearLayout layoutTab,
      @NonNull MapView mapView, @NonNull NavBarView navBarView, @NonNull TextView tvAccept,
      @NonNull TextView tvClear, @NonNull TextView tvMapHint, @NonNull View viewShow1,
      @NonNull View viewShow2) {
    this.rootView = rootView;
    this.customCoordinatorLayout = customCoordinatorLayout;
    this.frameDataLayout = frameDataLayout;
    this.layoutBottomContent = layoutBottomContent;
    this.layoutButton = layoutButton;
    this.layoutClear = layoutClear;
    this.layoutCommit = layoutCommit;
    this.layoutCustomContentFull = layoutCustomContentFull;
    this.layoutMultimeida = layoutMultimeida;
    this.layoutSave = layoutSave;
    this.layoutSpotInfo = layoutSpotInfo;
    this.layoutSpotReport = layoutSpotReport;
    this.layoutTab = layoutTab;
    this.mapView = mapView;
    this.navBarView = navBarView;
    this.tvAccept = tvAccept;
    this.tvClear = tvClear;
    this.tvMapHint = tvMapHint;
    this.viewShow1 = viewShow1;
    this.viewShow2 = viewShow2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDailySpotReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the addView branch in the overload
    // below is never taken from here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDailySpotReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root, not the parent; when
    // attachToParent is true the parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_daily_spot_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDailySpotReportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Breaking out of this block skips the return and lands on the error path with id still
    // holding the lookup that failed.
    missingId: {
      id = R.id.customCoordinatorLayout;
      CoordinatorLayout customCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (customCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.frameDataLayout;
      FrameLayout frameDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameDataLayout == null) {
        break missingId;
      }

      id = R.id.layoutBottomContent;
      LinearLayout layoutBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomContent == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutClear;
      LinearLayout layoutClear = ViewBindings.findChildViewById(rootView, id);
      if (layoutClear == null) {
        break missingId;
      }

      id = R.id.layoutCommit;
      LinearLayout layoutCommit = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommit == null) {
        break missingId;
      }

      // Lookups run in this sequence, so when several views are missing the earliest one here is
      // reported; with both layoutCustomContentFull and mapView absent, id stops at
      // R.id.layoutCustomContentFull and mapView is never searched.
      id = R.id.layoutCustomContentFull;
      RelativeLayout layoutCustomContentFull = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomContentFull == null) {
        break missingId;
      }

      id = R.id.layoutMultimeida;
      RelativeLayout layoutMultimeida = ViewBindings.findChildViewById(rootView, id);
      if (layoutMultimeida == null) {
        break missingId;
      }

      id = R.id.layoutSave;
      LinearLayout layoutSave = ViewBindings.findChildViewById(rootView, id);
      if (layoutSave == null) {
        break missingId;
      }

      id = R.id.layoutSpotInfo;
      RelativeLayout layoutSpotInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpotInfo == null) {
        break missingId;
      }

      id = R.id.layoutSpotReport;
      RelativeLayout layoutSpotReport = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpotReport == null) {
        break missingId;
      }

      id = R.id.layoutTab;
      LinearLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      // The custom MapView and NavBarView are found the same way as the platform widgets; the
      // assignment to a typed local assumes the view with this id is of that class.
      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.tvAccept;
      TextView tvAccept = ViewBindings.findChildViewById(rootView, id);
      if (tvAccept == null) {
        break missingId;
      }

      id = R.id.tvClear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tvMapHint;
      TextView tvMapHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMapHint == null) {
        break missingId;
      }

      id = R.id.viewShow1;
      View viewShow1 = ViewBindings.findChildViewById(rootView, id);
      if (viewShow1 == null) {
        break missingId;
      }

      // Final required lookup; if only viewShow2 is absent, all eighteen earlier views are found
      // before the block exits.
      id = R.id.viewShow2;
      View viewShow2 = ViewBindings.findChildViewById(rootView, id);
      if (viewShow2 == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; a root that is not a RelativeLayout
      // throws ClassCastException here rather than the missing-view error.
      return new ActivityDailySpotReportBinding((RelativeLayout) rootView, customCoordinatorLayout,
          frameDataLayout, layoutBottomContent, layoutButton, layoutClear, layoutCommit,
          layoutCustomContentFull, layoutMultimeida, layoutSave, layoutSpotInfo, layoutSpotReport,
          layoutTab, mapView, navBarView, tvAccept, tvClear, tvMapHint, viewShow1, viewShow2);
    }
    // The resource name replaces the raw integer id, so the exception text reads like
    // package:id/viewShow2 instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
