/*
 * Gives typed access to the six named children of a RelativeLayout-rooted top bar layout: a
 * central frame, a menu image, a background container, left and right linear containers, and a
 * title text. inflate creates the tree, attaches it only when asked and passes the root to bind.
 * bind resolves each child in a fixed order and throws on the first one not found, so every field
 * of a returned binding is set.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

public final class ViewWidgetViewTopLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameCenter;

  @NonNull
  public final ImageView imgMenu;

  /**
   * Looked up by its own ID beneath the root, so it is a separate container from the one getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout layoutBackground;

  @NonNull
  public final LinearLayout layoutLeft;

  @NonNull
  public final LinearLayout layoutRight;

  @NonNull
  public final TextView tvTitle;

  private ViewWidgetViewTopLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout frameCenter, @NonNull ImageView imgMenu,
      @NonNull RelativeLayout layoutBackground, @NonNull LinearLayout layoutLeft,
      @NonNull LinearLayout layoutRight, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.frameCenter = frameCenter;
    this.imgMenu = imgMenu;
    this.layoutBackground = layoutBackground;
    this.layoutLeft = layoutLeft;
    this.layoutRight = layoutRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWidgetViewTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut for a detached root with no layout params derived from a parent; the caller must
    // add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWidgetViewTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_widget_view_top_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWidgetViewTopLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run in the order frameCenter, imgMenu, layoutBackground, layoutLeft, layoutRight,
      // tvTitle. id is updated before each check, so a break carries the ID being sought; for
      // example, a missing layoutLeft is reported even if layoutRight is also absent.
      id = R.id.frameCenter;
      FrameLayout frameCenter = ViewBindings.findChildViewById(rootView, id);
      if (frameCenter == null) {
        break missingId;
      }

      id = R.id.imgMenu;
      ImageView imgMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgMenu == null) {
        break missingId;
      }

      id = R.id.layoutBackground;
      RelativeLayout layoutBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackground == null) {
        break missingId;
      }

      id = R.id.layoutLeft;
      LinearLayout layoutLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeft == null) {
        break missingId;
      }

      id = R.id.layoutRight;
      LinearLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutRight == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewWidgetViewTopLayoutBinding((RelativeLayout) rootView, frameCenter, imgMenu,
          layoutBackground, layoutLeft, layoutRight, tvTitle);
    }
    // Converts the failing numeric ID to its resource name, giving the NullPointerException a
    // readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
