/*
 * Holds typed references to the thirteen child views of the activity_record_history2 layout, whose
 * root is a LinearLayout, so callers read fields instead of searching the tree. Both inflate
 * overloads build the view tree and pass it to bind. bind resolves every id once and creates the
 * instance through the private constructor. bind can also be called directly on a tree that was
 * inflated elsewhere. After construction no reference changes, and getRoot supplies the top view
 * to put on screen.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityRecordHistory2Binding implements ViewBinding {
  /**
   * Top of the inflated tree, kept private and reached only through getRoot, which narrows the
   * ViewBinding return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FieldView fvAddress;

  @NonNull
  public final FieldView fvName;

  @NonNull
  public final FieldView fvReply;

  @NonNull
  public final LinearLayout layoutLabel;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final RecyclerView rlPhoto;

  @NonNull
  public final RecyclerView rlVideo;

  @NonNull
  public final LinearLayout tvCity;

  @NonNull
  public final LinearLayout tvCountry;

  @NonNull
  public final LinearLayout tvLabelVideo;

  @NonNull
  public final LinearLayout tvProvince;

  @NonNull
  public final View viewLabelVideo;

  private ActivityRecordHistory2Binding(@NonNull LinearLayout rootView,
      @NonNull FieldView fvAddress, @NonNull FieldView fvName, @NonNull FieldView fvReply,
      @NonNull LinearLayout layoutLabel, @NonNull MapView mapView, @NonNull NavBarView navBarView,
      @NonNull RecyclerView rlPhoto, @NonNull RecyclerView rlVideo, @NonNull LinearLayout tvCity,
      @NonNull LinearLayout tvCountry, @NonNull LinearLayout tvLabelVideo,
      @NonNull LinearLayout tvProvince, @NonNull View viewLabelVideo) {
    this.rootView = rootView;
    this.fvAddress = fvAddress;
    this.fvName = fvName;
    this.fvReply = fvReply;
    this.layoutLabel = layoutLabel;
    this.mapView = mapView;
    this.navBarView = navBarView;
    this.rlPhoto = rlPhoto;
    this.rlVideo = rlVideo;
    this.tvCity = tvCity;
    this.tvCountry = tvCountry;
    this.tvLabelVideo = tvLabelVideo;
    this.tvProvince = tvProvince;
    this.viewLabelVideo = viewLabelVideo;
  }

  /**
   * Returns the same root view every time; this is the view to hand to setContentView or to add to
   * a container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflater makes no layout params for the root, and the root element's
   * layout_ attributes take effect only once some container adds it.
   */
  @NonNull
  public static ActivityRecordHistory2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so the root gets layout params suited to it. Attach
   * is always false there, and the addView below does the attaching, so the result is the layout's
   * own root and not the parent. If attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static ActivityRecordHistory2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_record_history2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order, starting with fvAddress and ending with
   * viewLabelVideo. The first lookup that returns null leaves the labeled block while id still
   * holds that view's id, so only that one view appears in the error even if more are absent.
   */
  @NonNull
  public static ActivityRecordHistory2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.fvAddress;
      FieldView fvAddress = ViewBindings.findChildViewById(rootView, id);
      if (fvAddress == null) {
        break missingId;
      }

      id = R.id.fvName;
      FieldView fvName = ViewBindings.findChildViewById(rootView, id);
      if (fvName == null) {
        break missingId;
      }

      id = R.id.fvReply;
      FieldView fvReply = ViewBindings.findChildViewById(rootView, id);
      if (fvReply == null) {
        break missingId;
      }

      id = R.id.layoutLabel;
      LinearLayout layoutLabel = ViewBindings.findChildViewById(rootView, id);
      if (layoutLabel == null) {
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

      id = R.id.rlPhoto;
      RecyclerView rlPhoto = ViewBindings.findChildViewById(rootView, id);
      if (rlPhoto == null) {
        break missingId;
      }

      id = R.id.rlVideo;
      RecyclerView rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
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

      id = R.id.tvLabelVideo;
      LinearLayout tvLabelVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelVideo == null) {
        break missingId;
      }

      id = R.id.tvProvince;
      LinearLayout tvProvince = ViewBindings.findChildViewById(rootView, id);
      if (tvProvince == null) {
        break missingId;
      }

      id = R.id.viewLabelVideo;
      View viewLabelVideo = ViewBindings.findChildViewById(rootView, id);
      if (viewLabelVideo == null) {
        break missingId;
      }

      // The cast assumes the view passed to bind is the layout's LinearLayout root; any other view
      // type throws ClassCastException here.
      return new ActivityRecordHistory2Binding((LinearLayout) rootView, fvAddress, fvName, fvReply,
          layoutLabel, mapView, navBarView, rlPhoto, rlVideo, tvCity, tvCountry, tvLabelVideo,
          tvProvince, viewLabelVideo);
    }
    // Example: if fvAddress and fvName resolve but fvReply does not, id equals R.id.fvReply at
    // this point and the message ends with its full resource name in package:id/fvReply form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
