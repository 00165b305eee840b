/*
 * Gives typed access to the web page container layout, whose RelativeLayout root holds an audio
 * panel and an error panel (both RelativeLayout), a ProgressBar, an error TextView and a
 * BridgeWebView. inflate loads the layout and delegates to bind. bind resolves the five children
 * by id in order and fails on the first one that is absent. The resulting fields are final and are
 * never reassigned.
 */
package com.jalleto.android.lib.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.web.R;
import com.jalleto.android.lib.web.bridge.BridgeWebView;

public final class LibWebGWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutAudio;

  @NonNull
  public final RelativeLayout layoutError;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final BridgeWebView webView;

  private LibWebGWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutAudio, @NonNull RelativeLayout layoutError,
      @NonNull ProgressBar progressBar, @NonNull TextView tvError, @NonNull BridgeWebView webView) {
    this.rootView = rootView;
    this.layoutAudio = layoutAudio;
    this.layoutError = layoutError;
    this.progressBar = progressBar;
    this.tvError = tvError;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibWebGWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibWebGWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, because attach is forced to false. The view is added
    // below only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.lib_web_g_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibWebGWebviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup records its id first, so a break leaves id at the first missing child. For
    // example, if layoutAudio and layoutError exist but progressBar does not, the exception names
    // progressBar and tvError and webView are never searched.
    missingId: {
      id = R.id.layoutAudio;
      RelativeLayout layoutAudio = ViewBindings.findChildViewById(rootView, id);
      if (layoutAudio == null) {
        break missingId;
      }

      id = R.id.layoutError;
      RelativeLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.webView;
      BridgeWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The root must be a RelativeLayout for this
      // cast.
      return new LibWebGWebviewBinding((RelativeLayout) rootView, layoutAudio, layoutError,
          progressBar, tvError, webView);
    }
    // getResourceName expands the numeric id into its package:type/name form for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
