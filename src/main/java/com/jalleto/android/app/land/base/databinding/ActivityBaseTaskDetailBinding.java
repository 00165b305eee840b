/*
 * Wraps an inflated activity_base_task_detail layout and exposes its ten named child views as
 * final fields, so callers reach them without repeated lookups. Callers start from either inflate
 * overload, which inflates the layout and hands the root to bind, or call bind directly on an
 * existing root. bind looks up each required view in a fixed order and only then calls the private
 * constructor, so every field of a returned instance is non-null. A missing view stops the lookup
 * at that view and raises an exception naming its resource.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.NavBarView;

/**
 * A view binding class for the layout {@code activity_base_task_detail.xml}.
 */
public final class ActivityBaseTaskDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to RelativeLayout, so a root of any other
   * type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutBottomContent;

  @NonNull
  public final LinearLayout layoutCustomTop;

  @NonNull
  public final FrameLayout layoutFrameLayout;

  @NonNull
  public final LinearLayout layoutMapTop;

  @NonNull
  public final LinearLayout layoutReportContent;

  @NonNull
  public final RelativeLayout layoutTop;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final TextView tvLayoutBottom;

  @NonNull
  public final TextView tvMapHint;

  /**
   * Private so that instances come only from bind, after all ten lookups have succeeded; it stores
   * the references as given.
   */
  private ActivityBaseTaskDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutBottomContent, @NonNull LinearLayout layoutCustomTop,
      @NonNull FrameLayout layoutFrameLayout, @NonNull LinearLayout layoutMapTop,
      @NonNull LinearLayout layoutReportContent, @NonNull RelativeLayout layoutTop,
      @NonNull MapView mapView, @NonNull NavBarView navBarView, @NonNull TextView tvLayoutBottom,
      @NonNull TextView tvMapHint) {
    this.rootView = rootView;
    this.layoutBottomContent = layoutBottomContent;
    this.layoutCustomTop = layoutCustomTop;
    this.layoutFrameLayout = layoutFrameLayout;
    this.layoutMapTop = layoutMapTop;
    this.layoutReportContent = layoutReportContent;
    this.layoutTop = layoutTop;
    this.mapView = mapView;
    this.navBarView = navBarView;
    this.tvLayoutBottom = tvLayoutBottom;
    this.tvMapHint = tvMapHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityBaseTaskDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the call returns the layout's own
    // root rather than the parent, while the parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_base_task_detail, parent, false);
    // Attaching happens by hand after inflation; a true attachToParent with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseTaskDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below with id still
    // holding the failed ID; for example, if layoutCustomTop is absent, id equals
    // R.id.layoutCustomTop when the block exits, and the later views are not looked up.
    missingId: {
      id = R.id.layoutBottomContent;
      LinearLayout layoutBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomContent == null) {
        break missingId;
      }

      id = R.id.layoutCustomTop;
      LinearLayout layoutCustomTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomTop == null) {
        break missingId;
      }

      id = R.id.layoutFrameLayout;
      FrameLayout layoutFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (layoutFrameLayout == null) {
        break missingId;
      }

      id = R.id.layoutMapTop;
      LinearLayout layoutMapTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutMapTop == null) {
        break missingId;
      }

      id = R.id.layoutReportContent;
      LinearLayout layoutReportContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutReportContent == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      RelativeLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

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

      id = R.id.tvLayoutBottom;
      TextView tvLayoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvLayoutBottom == null) {
        break missingId;
      }

      id = R.id.tvMapHint;
      TextView tvMapHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMapHint == null) {
        break missingId;
      }

      return new ActivityBaseTaskDetailBinding((RelativeLayout) rootView, layoutBottomContent,
          layoutCustomTop, layoutFrameLayout, layoutMapTop, layoutReportContent, layoutTop, mapView,
          navBarView, tvLayoutBottom, tvMapHint);
    }
    // Reached only by a break; getResourceName turns the numeric ID into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
