/*
 * Gives typed references to the views of the activity_tools_general_data_detail layout, so callers
 * need not look them up by id. Both inflate overloads inflate the layout detached and hand its
 * root to bind, and bind can also take a view inflated elsewhere. bind resolves each required
 * child by id, casts the root to LinearLayout and builds the immutable instance. If a child is
 * missing, bind throws a NullPointerException naming the first id it could not find.
 */
package com.jalleto.android.app.land.tools.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.tools.general.R;
import com.jalleto.android.gt.base.view.ButtonView;

/**
 * A view binding for the <code>R.layout.activity_tools_general_data_detail</code> under <code>res/layout</code>
 */
public final class ActivityToolsGeneralDataDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind fills it with the same object as
   * layoutRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView btnCommit;

  @NonNull
  public final LinearLayout layoutBase;

  @NonNull
  public final LinearLayout layoutMedia;

  @NonNull
  public final LinearLayout layoutNavigation;

  /**
   * Not looked up by id: bind stores the cast root itself, so this field and getRoot return one
   * view.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final TextView tvTitleMedia;

  private ActivityToolsGeneralDataDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView btnCommit, @NonNull LinearLayout layoutBase,
      @NonNull LinearLayout layoutMedia, @NonNull LinearLayout layoutNavigation,
      @NonNull LinearLayout layoutRoot, @NonNull TextView tvTitleMedia) {
    this.rootView = rootView;
    this.btnCommit = btnCommit;
    this.layoutBase = layoutBase;
    this.layoutMedia = layoutMedia;
    this.layoutNavigation = layoutNavigation;
    this.layoutRoot = layoutRoot;
    this.tvTitleMedia = tvTitleMedia;
  }

  /**
   * The return type is LinearLayout rather than ViewBinding's View, so callers can use layout
   * methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolsGeneralDataDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, so the caller must add getRoot to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolsGeneralDataDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because a true value would make inflate return
    // the parent instead of the layout root that bind needs. The parent still supplies the root's
    // layout params, and a true attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.activity_tools_general_data_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolsGeneralDataDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks to the throw below with id still set to the failing id. Lookups run
    // in field order, so with btnCommit present and layoutBase absent, the message names
    // layoutBase.
    missingId: {
      id = R.id.btnCommit;
      ButtonView btnCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.layoutBase;
      LinearLayout layoutBase = ViewBindings.findChildViewById(rootView, id);
      if (layoutBase == null) {
        break missingId;
      }

      id = R.id.layoutMedia;
      LinearLayout layoutMedia = ViewBindings.findChildViewById(rootView, id);
      if (layoutMedia == null) {
        break missingId;
      }

      id = R.id.layoutNavigation;
      LinearLayout layoutNavigation = ViewBindings.findChildViewById(rootView, id);
      if (layoutNavigation == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view message.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.tvTitleMedia;
      TextView tvTitleMedia = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleMedia == null) {
        break missingId;
      }

      return new ActivityToolsGeneralDataDetailBinding((LinearLayout) rootView, btnCommit,
          layoutBase, layoutMedia, layoutNavigation, layoutRoot, tvTitleMedia);
    }
    // getResourceName turns the numeric id into its package:type/entry name; the local name may
    // match the label because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
