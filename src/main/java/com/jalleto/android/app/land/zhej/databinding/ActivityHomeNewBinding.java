/*
 * Binds the activity_home_new layout by inflating it or taking an already inflated root. It finds
 * ten required child views by id and keeps them in final public fields for the caller. Both
 * inflate overloads end in bind, the only place where lookups happen. A missing view fails fast
 * with a NullPointerException that names its id. The root must be a CoordinatorLayout, because
 * bind casts it once every lookup has succeeded, and the binding never changes after it is built.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class ActivityHomeNewBinding implements ViewBinding {
  /**
   * Root of the inflated tree, reachable only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final LinearLayout layoutBack;

  @NonNull
  public final LinearLayout layoutBack2;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final RelativeLayout layoutTop;

  @NonNull
  public final RelativeLayout layoutTop2;

  @NonNull
  public final CollapsingToolbarLayout mCollapsingToolbarLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final View viewImmersion;

  @NonNull
  public final View viewImmersion2;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found; the constructor itself only stores references.
   */
  private ActivityHomeNewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LinearLayout layoutBack,
      @NonNull LinearLayout layoutBack2, @NonNull LinearLayout layoutContent,
      @NonNull RelativeLayout layoutTop, @NonNull RelativeLayout layoutTop2,
      @NonNull CollapsingToolbarLayout mCollapsingToolbarLayout,
      @NonNull NestedScrollView nestedScrollView, @NonNull View viewImmersion,
      @NonNull View viewImmersion2) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.layoutBack = layoutBack;
    this.layoutBack2 = layoutBack2;
    this.layoutContent = layoutContent;
    this.layoutTop = layoutTop;
    this.layoutTop2 = layoutTop2;
    this.mCollapsingToolbarLayout = mCollapsingToolbarLayout;
    this.nestedScrollView = nestedScrollView;
    this.viewImmersion = viewImmersion;
    this.viewImmersion2 = viewImmersion2;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root gets no parent-supplied layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. attachToRoot
    // is always false here and attachment is done by hand below, so bind always receives the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_home_new, parent, false);
    // When attachToParent is true, parent must be non-null, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeNewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id just tried,
    // so the code after the block knows which view was missing; reaching the return means all ten
    // were found.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.layoutBack;
      LinearLayout layoutBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutBack == null) {
        break missingId;
      }

      id = R.id.layoutBack2;
      LinearLayout layoutBack2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBack2 == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      RelativeLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.layoutTop2;
      RelativeLayout layoutTop2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop2 == null) {
        break missingId;
      }

      id = R.id.mCollapsingToolbarLayout;
      CollapsingToolbarLayout mCollapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (mCollapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.viewImmersion;
      View viewImmersion = ViewBindings.findChildViewById(rootView, id);
      if (viewImmersion == null) {
        break missingId;
      }

      id = R.id.viewImmersion2;
      View viewImmersion2 = ViewBindings.findChildViewById(rootView, id);
      if (viewImmersion2 == null) {
        break missingId;
      }

      // The root is cast only after every child has been found, so a root that is not a
      // CoordinatorLayout fails here with a ClassCastException instead of the missing-view
      // message.
      return new ActivityHomeNewBinding((CoordinatorLayout) rootView, appBarLayout, layoutBack,
          layoutBack2, layoutContent, layoutTop, layoutTop2, mCollapsingToolbarLayout,
          nestedScrollView, viewImmersion, viewImmersion2);
    }
    // Example: if appBarLayout is found but layoutBack is not, id equals R.id.layoutBack here, and
    // the message ends with that id's resource name in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
