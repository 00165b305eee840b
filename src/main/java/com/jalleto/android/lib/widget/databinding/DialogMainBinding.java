/*
 * Binds the dialog_main layout, a RelativeLayout root that holds three sub-layouts. Each
 * sub-layout is wrapped in the binding class for its own layout. bind finds each sub-root by id
 * and passes it to that class's bind, in the order fileList, footer, header. The result gives
 * typed access two levels deep, for example footer.select.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

/**
 * This class holds a reference to the views that have IDs in the corresponding layout and binds them
 * to fields.
 */
public final class DialogMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Its root is the ListView found under the id fileList.
   */
  @NonNull
  public final DialogFileListBinding fileList;

  @NonNull
  public final DialogFooterBinding footer;

  @NonNull
  public final DialogHeaderBinding header;

  private DialogMainBinding(@NonNull RelativeLayout rootView,
      @NonNull DialogFileListBinding fileList, @NonNull DialogFooterBinding footer,
      @NonNull DialogHeaderBinding header) {
    this.rootView = rootView;
    this.fileList = fileList;
    this.footer = footer;
    this.header = header;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching the root; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMainBinding bind(@NonNull View rootView) {
    // id holds the first view id that was not found.
    int id;
    missingId: {
      id = R.id.fileList;
      // Typed as a plain View because the inner bind does its own cast.
      View fileList = ViewBindings.findChildViewById(rootView, id);
      if (fileList == null) {
        break missingId;
      }
      // Throws ClassCastException here, before footer is checked, if the view with id fileList is
      // not a ListView.
      DialogFileListBinding binding_fileList = DialogFileListBinding.bind(fileList);

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // This inner bind can throw its own missing-id error for cancel or select, which surfaces
      // before header is looked up.
      DialogFooterBinding binding_footer = DialogFooterBinding.bind(footer);

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // May throw for dir_path, dname, imageView or title inside the header layout.
      DialogHeaderBinding binding_header = DialogHeaderBinding.bind(header);

      return new DialogMainBinding((RelativeLayout) rootView, binding_fileList, binding_footer,
          binding_header);
    }
    // Reports only ids missing at this level; errors from inside the sub-layouts are thrown by
    // their own bind methods.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
