/*
 * Binds the activity_land_gweb layout, a RelativeLayout root holding a NavBarView and a GWebView.
 * The inflate overloads produce the tree and pass its root to bind, which looks up navBarView and
 * then webView and constructs the binding only when both exist. A missing view ends the lookup
 * early with a NullPointerException naming that ID.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.gt.base.view.NavBarView;
import com.jalleto.android.lib.web.GWebView;

/**
 * A view binding class for the layout {@code activity_land_gweb.xml}.
 */
public final class ActivityLandGwebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final GWebView webView;

  private ActivityLandGwebBinding(@NonNull RelativeLayout rootView,
      @NonNull NavBarView navBarView, @NonNull GWebView webView) {
    this.rootView = rootView;
    this.navBarView = navBarView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandGwebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandGwebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root instead of the parent; the
    // parent, if given, supplies layout params, and the root joins it only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_land_gweb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandGwebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.webView;
      GWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Both children were found before this point; the cast still requires the root itself to be
      // a RelativeLayout, otherwise ClassCastException is thrown.
      return new ActivityLandGwebBinding((RelativeLayout) rootView, navBarView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
