/*
 * Binds four child views of the dialog_header layout (three TextViews and one ImageView) under a
 * LinearLayout root. inflate builds the views and hands them to bind. bind checks dir_path, dname,
 * imageView and title in that order and throws on the first one that is absent. As a result, a
 * layout missing several of these ids reports only the earliest one in this order.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

/**
 * This class holds a reference to the views that have IDs in the corresponding layout and binds them
 * to fields.
 */
public final class DialogHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dirPath;

  @NonNull
  public final TextView dname;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView title;

  private DialogHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView dirPath,
      @NonNull TextView dname, @NonNull ImageView imageView, @NonNull TextView title) {
    this.rootView = rootView;
    this.dirPath = dirPath;
    this.dname = dname;
    this.imageView = imageView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching the root; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderBinding bind(@NonNull View rootView) {
    // id holds the first view id that was not found.
    int id;
    // Example: if dir_path and dname are present but imageView is missing, the block exits at the
    // third check with id set to R.id.imageView, and title is never looked up.
    missingId: {
      id = R.id.dir_path;
      TextView dirPath = ViewBindings.findChildViewById(rootView, id);
      if (dirPath == null) {
        break missingId;
      }

      id = R.id.dname;
      TextView dname = ViewBindings.findChildViewById(rootView, id);
      if (dname == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all four views were found; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new DialogHeaderBinding((LinearLayout) rootView, dirPath, dname, imageView, title);
    }
    // Runs only after a break, so id always holds an id that was searched for and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
