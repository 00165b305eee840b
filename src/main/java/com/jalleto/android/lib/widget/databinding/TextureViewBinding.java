/*
 * Binds a layout whose views are inflated directly into a caller-supplied parent, and exposes the
 * single TextureView it contains. inflate adds the layout's views to the parent and then calls
 * bind with that parent, so the parent itself becomes the binding's root. bind throws if the
 * texture view cannot be found under that root.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

import java.util.Objects;

public final class TextureViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextureView textureView;

  private TextureViewBinding(@NonNull View rootView, @NonNull TextureView textureView) {
    this.rootView = rootView;
    this.textureView = textureView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextureViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout is added straight into it and then serves as the
    // root that is passed to bind.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.texture_view, parent);
    return bind(parent);
  }

  @NonNull
  public static TextureViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      TextureView textureView = ViewBindings.findChildViewById(rootView, R.id.texture_view);
      if (textureView == null) {
        id = R.id.texture_view;
        break missingId;
      }

      return new TextureViewBinding((View) rootView, textureView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
