/*
 * Binds the activity_record_history layout, a LinearLayout root with six required children, to
 * final typed fields. The two inflate overloads feed a freshly inflated tree into bind. bind
 * resolves each child and builds the instance, and getRoot returns the top view.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityRecordHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final LinearLayout tvCity;

  @NonNull
  public final LinearLayout tvCountry;

  @NonNull
  public final LinearLayout tvProvince;

  /**
   * Only bind calls this, after confirming that all six views exist.
   */
  private ActivityRecordHistoryBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frame,
      @NonNull LinearLayout llTitle, @NonNull NavBarView navBarView, @NonNull LinearLayout tvCity,
      @NonNull LinearLayout tvCountry, @NonNull LinearLayout tvProvince) {
    this.rootView = rootView;
    this.frame = frame;
    this.llTitle = llTitle;
    this.navBarView = navBarView;
    this.tvCity = tvCity;
    this.tvCountry = tvCountry;
    this.tvProvince = tvProvince;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation; attaching is done by addView afterwards,
   * and it needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ActivityRecordHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_record_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are looked up in the order frame, llTitle, navBarView, tvCity, tvCountry, tvProvince.
   * The first one missing stops the search, so later gaps go unreported until that one is fixed.
   */
  @NonNull
  public static ActivityRecordHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.tvCity;
      LinearLayout tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tvCountry;
      LinearLayout tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tvProvince;
      LinearLayout tvProvince = ViewBindings.findChildViewById(rootView, id);
      if (tvProvince == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout for this cast to succeed.
      return new ActivityRecordHistoryBinding((LinearLayout) rootView, frame, llTitle, navBarView,
          tvCity, tvCountry, tvProvince);
    }
    // getResourceName turns the numeric id into a readable name such as package:id/llTitle, so the
    // exception names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
