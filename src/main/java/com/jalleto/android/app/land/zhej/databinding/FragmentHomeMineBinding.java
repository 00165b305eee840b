/*
 * Wraps the fragment_home_mine layout: a LinearLayout root plus fifteen required children, mostly
 * TextViews, kept in public final fields. Both inflate overloads create the view tree and pass it
 * to bind, and bind also works on a tree inflated elsewhere. bind resolves the children in a fixed
 * order and returns an instance only when all of them are found. Otherwise it throws with the
 * resource name of the first one missing.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.gt.base.view.NavBarView;

/**
 * @description 我的信息界面
 */

public final class FragmentHomeMineBinding implements ViewBinding {
  /**
   * This is the view given to bind, cast to LinearLayout, and getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutCheckVersion;

  @NonNull
  public final LinearLayout layoutClearCache;

  @NonNull
  public final LinearLayout layoutToken;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final TextView tvApkUpload;

  @NonNull
  public final TextView tvClearCache;

  @NonNull
  public final TextView tvDataDownload;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvHelper;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOrganization;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvRegion;

  @NonNull
  public final TextView tvUsername;

  /**
   * The constructor is private, so only bind creates instances, and only after every view has been
   * found.
   */
  private FragmentHomeMineBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutCheckVersion, @NonNull LinearLayout layoutClearCache,
      @NonNull LinearLayout layoutToken, @NonNull NavBarView navBarView,
      @NonNull TextView tvApkUpload, @NonNull TextView tvClearCache,
      @NonNull TextView tvDataDownload, @NonNull TextView tvExit, @NonNull TextView tvFeedback,
      @NonNull TextView tvHelper, @NonNull TextView tvName, @NonNull TextView tvOrganization,
      @NonNull TextView tvPhone, @NonNull TextView tvRegion, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.layoutCheckVersion = layoutCheckVersion;
    this.layoutClearCache = layoutClearCache;
    this.layoutToken = layoutToken;
    this.navBarView = navBarView;
    this.tvApkUpload = tvApkUpload;
    this.tvClearCache = tvClearCache;
    this.tvDataDownload = tvDataDownload;
    this.tvExit = tvExit;
    this.tvFeedback = tvFeedback;
    this.tvHelper = tvHelper;
    this.tvName = tvName;
    this.tvOrganization = tvOrganization;
    this.tvPhone = tvPhone;
    this.tvRegion = tvRegion;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeMineBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent serves only to build layout params.
    // A true attachToParent with a null parent throws at addView on the next line.
    View root = inflater.inflate(R.layout.fragment_home_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeMineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step assigns id before its search. When a search fails and breaks out of the block, id
    // names the view that is missing.
    missingId: {
      id = R.id.layoutCheckVersion;
      // The search covers the descendants of rootView and yields null when there is no match. A
      // match of another class throws ClassCastException on assignment instead of breaking out.
      LinearLayout layoutCheckVersion = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckVersion == null) {
        break missingId;
      }

      id = R.id.layoutClearCache;
      LinearLayout layoutClearCache = ViewBindings.findChildViewById(rootView, id);
      if (layoutClearCache == null) {
        break missingId;
      }

      id = R.id.layoutToken;
      LinearLayout layoutToken = ViewBindings.findChildViewById(rootView, id);
      if (layoutToken == null) {
        break missingId;
      }

      // This id constant comes from com.jalleto.android.gt.camera.R rather than the app's own R
      // import. The layout must use an id that resolves to that same value.
      id = com.jalleto.android.gt.camera.R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      // From here on, eleven consecutive fields share the TextView type. The compiler cannot tell
      // them apart, so each id must be paired with the right variable.
      id = R.id.tvApkUpload;
      TextView tvApkUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvApkUpload == null) {
        break missingId;
      }

      id = R.id.tvClearCache;
      TextView tvClearCache = ViewBindings.findChildViewById(rootView, id);
      if (tvClearCache == null) {
        break missingId;
      }

      id = R.id.tvDataDownload;
      TextView tvDataDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDataDownload == null) {
        break missingId;
      }

      id = R.id.tvExit;
      TextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvHelper;
      TextView tvHelper = ViewBindings.findChildViewById(rootView, id);
      if (tvHelper == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOrganization;
      TextView tvOrganization = ViewBindings.findChildViewById(rootView, id);
      if (tvOrganization == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tvRegion;
      TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegion == null) {
        break missingId;
      }

      // Reaching this last lookup and finding it means all fifteen children are present.
      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // Arguments are matched by position. Eleven TextViews and three LinearLayouts share types,
      // so a reordering here compiles but binds fields to the wrong views. The root cast throws
      // ClassCastException if the layout root is not a LinearLayout.
      return new FragmentHomeMineBinding((LinearLayout) rootView, layoutCheckVersion,
          layoutClearCache, layoutToken, navBarView, tvApkUpload, tvClearCache, tvDataDownload,
          tvExit, tvFeedback, tvHelper, tvName, tvOrganization, tvPhone, tvRegion, tvUsername);
    }
    // getResourceName returns the package:type/entry form of the id. Only the first missing view
    // in lookup order appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
