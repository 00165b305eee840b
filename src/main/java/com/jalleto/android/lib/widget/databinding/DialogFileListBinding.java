/*
 * Wraps the ListView at the root of the dialog_file_list layout so callers get it already typed.
 * inflate builds the views and then calls bind, which checks for null and casts, because this
 * layout exposes no child views.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalleto.android.lib.widget.R;

/**
 * This class holds a reference to the views that have IDs in the corresponding layout and binds them
 * to fields.
 */
public final class DialogFileListBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  private DialogFileListBinding(@NonNull ListView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params to the root without attaching it; attaching
    // happens in the next step, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFileListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given view is not a ListView.
    return new DialogFileListBinding((ListView) rootView);
  }
}
