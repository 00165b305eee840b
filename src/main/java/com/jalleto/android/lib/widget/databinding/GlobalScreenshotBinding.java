/*
 * Binds three ImageViews of the global_screenshot layout under a FrameLayout root. inflate builds
 * the views and calls bind. bind looks the views up in the order global_screenshot, background,
 * flash, and either returns all three or throws an error naming the first absent id. The fields
 * are final and set once, so a binding stays tied to the views of a single inflation, and
 * re-inflating gives a new binding.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

/**
 * This class holds a reference to the views that have IDs in the corresponding layout and binds them
 * to fields.
 */
public final class GlobalScreenshotBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Non-null in any binding returned by bind, like the other two image fields.
   */
  @NonNull
  public final ImageView globalScreenshot;

  @NonNull
  public final ImageView globalScreenshotBackground;

  @NonNull
  public final ImageView globalScreenshotFlash;

  private GlobalScreenshotBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView globalScreenshot, @NonNull ImageView globalScreenshotBackground,
      @NonNull ImageView globalScreenshotFlash) {
    this.rootView = rootView;
    this.globalScreenshot = globalScreenshot;
    this.globalScreenshotBackground = globalScreenshotBackground;
    this.globalScreenshotFlash = globalScreenshotFlash;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GlobalScreenshotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GlobalScreenshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching the root; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.global_screenshot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GlobalScreenshotBinding bind(@NonNull View rootView) {
    // id holds the first view id that was not found.
    int id;
    // Each check that fails breaks out with id still naming that view. For example, if
    // global_screenshot is found but global_screenshot_background is not, id is
    // R.id.global_screenshot_background, and the flash view is never searched.
    missingId: {
      id = R.id.global_screenshot;
      ImageView globalScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (globalScreenshot == null) {
        break missingId;
      }

      id = R.id.global_screenshot_background;
      ImageView globalScreenshotBackground = ViewBindings.findChildViewById(rootView, id);
      if (globalScreenshotBackground == null) {
        break missingId;
      }

      id = R.id.global_screenshot_flash;
      ImageView globalScreenshotFlash = ViewBindings.findChildViewById(rootView, id);
      if (globalScreenshotFlash == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new GlobalScreenshotBinding((FrameLayout) rootView, globalScreenshot,
          globalScreenshotBackground, globalScreenshotFlash);
    }
    // getResourceName gives the package:type/entry form, which is added to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
