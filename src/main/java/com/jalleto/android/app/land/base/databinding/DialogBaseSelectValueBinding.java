/*
 * Binds dialog_base_select_value, a LinearLayout root holding a single FieldView. inflate builds
 * the layout and passes it to bind, which looks up that one child and throws a
 * NullPointerException naming it if it is absent.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.gt.base.view.FieldView;

public final class DialogBaseSelectValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FieldView fieldView;

  /**
   * Only bind constructs instances, after fieldView has been found.
   */
  private DialogBaseSelectValueBinding(@NonNull LinearLayout rootView,
      @NonNull FieldView fieldView) {
    this.rootView = rootView;
    this.fieldView = fieldView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBaseSelectValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseSelectValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent with attachToParent false is allowed; a null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.dialog_base_select_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseSelectValueBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // With one lookup, the break can only be taken for fieldView, so the message always names that
    // id.
    missingId: {
      id = R.id.fieldView;
      FieldView fieldView = ViewBindings.findChildViewById(rootView, id);
      if (fieldView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, throwing ClassCastException for any other view type.
      return new DialogBaseSelectValueBinding((LinearLayout) rootView, fieldView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
