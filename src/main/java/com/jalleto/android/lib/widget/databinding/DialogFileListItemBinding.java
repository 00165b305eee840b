/*
 * Binds the four child views of the dialog_file_list_item layout (a checkbox, two TextViews and an
 * ImageView) to public fields under a LinearLayout root. inflate builds the views and calls bind.
 * bind looks each id up under the root in a fixed order. It either returns a binding that holds
 * all four views or throws an error naming the first id it could not find, and it keeps nothing
 * from a partial lookup.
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
import com.github.angads25.filepicker.widget.MaterialCheckbox;

/**
 * This class holds a reference to the views that have IDs in the corresponding layout and binds them
 * to fields.
 */
public final class DialogFileListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like the other public fields, this is set once in the constructor and is non-null in any
   * binding that bind returns.
   */
  @NonNull
  public final MaterialCheckbox fileMark;

  @NonNull
  public final TextView fname;

  @NonNull
  public final TextView ftype;

  @NonNull
  public final ImageView imageType;

  private DialogFileListItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckbox fileMark, @NonNull TextView fname, @NonNull TextView ftype,
      @NonNull ImageView imageType) {
    this.rootView = rootView;
    this.fileMark = fileMark;
    this.fname = fname;
    this.ftype = ftype;
    this.imageType = imageType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFileListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFileListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching the root; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_file_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFileListItemBinding bind(@NonNull View rootView) {
    // id holds the first view id that was not found.
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the view that was
    // missing, so the code after the block knows which id to report. For example, if file_mark and
    // fname are found but ftype is absent, the block exits with id equal to R.id.ftype, and
    // image_type is never searched.
    missingId: {
      id = R.id.file_mark;
      MaterialCheckbox fileMark = ViewBindings.findChildViewById(rootView, id);
      if (fileMark == null) {
        break missingId;
      }

      id = R.id.fname;
      TextView fname = ViewBindings.findChildViewById(rootView, id);
      if (fname == null) {
        break missingId;
      }

      id = R.id.ftype;
      TextView ftype = ViewBindings.findChildViewById(rootView, id);
      if (ftype == null) {
        break missingId;
      }

      id = R.id.image_type;
      ImageView imageType = ViewBindings.findChildViewById(rootView, id);
      if (imageType == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new DialogFileListItemBinding((LinearLayout) rootView, fileMark, fname, ftype,
          imageType);
    }
    // getResourceName returns the full package:type/entry form, so the message reads like "Missing
    // required view with ID: <package>:id/ftype".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
