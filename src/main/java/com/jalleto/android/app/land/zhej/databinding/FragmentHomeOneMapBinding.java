/*
 * Wraps the fragment_home_one_map layout: a RelativeLayout root holding an ImageView, a plain View
 * and a GWebView, each found by id. The inflate overloads create the view tree and pass it to
 * bind. bind looks up the three children in order and throws with the first missing id's resource
 * name, so a returned instance has all fields non-null.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.lib.web.GWebView;

/**
 * @description 一张图界面
 */

public final class FragmentHomeOneMapBinding implements ViewBinding {
  /**
   * This is the view passed to bind, narrowed to RelativeLayout, and getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final View viewImmersion;

  @NonNull
  public final GWebView webView;

  private FragmentHomeOneMapBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgShow,
      @NonNull View viewImmersion, @NonNull GWebView webView) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.viewImmersion = viewImmersion;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeOneMapBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unapplied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeOneMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand on the next line, so attachToParent true with a null parent throws
    // there.
    View root = inflater.inflate(R.layout.fragment_home_one_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeOneMapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is written before each search, so a break leaves it at the missing view's id.
    missingId: {
      // This id constant comes from com.jalleto.android.lib.esri.R, not the app's own R import.
      // The lookup searches only the descendants of rootView.
      id = com.jalleto.android.lib.esri.R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.viewImmersion;
      View viewImmersion = ViewBindings.findChildViewById(rootView, id);
      if (viewImmersion == null) {
        break missingId;
      }

      id = R.id.webView;
      GWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentHomeOneMapBinding((RelativeLayout) rootView, imgShow, viewImmersion,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
