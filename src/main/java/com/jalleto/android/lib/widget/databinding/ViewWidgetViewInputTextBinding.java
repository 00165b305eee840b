/*
 * Maps an editable field, an image and two text views of a RelativeLayout-rooted layout onto final
 * fields. The no-parent inflate forwards to the three-argument form, which inflates, optionally
 * attaches and then binds. bind can also be used on a tree inflated elsewhere, as long as that
 * tree contains all four IDs.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

public final class ViewWidgetViewInputTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etValue;

  @NonNull
  public final ImageView imgRight;

  @NonNull
  public final TextView tvAlias;

  @NonNull
  public final TextView tvUnit;

  private ViewWidgetViewInputTextBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etValue, @NonNull ImageView imgRight, @NonNull TextView tvAlias,
      @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.etValue = etValue;
    this.imgRight = imgRight;
    this.tvAlias = tvAlias;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWidgetViewInputTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent with no attachment, so the root carries no layout params
    // derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWidgetViewInputTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_widget_view_input_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWidgetViewInputTextBinding bind(@NonNull View rootView) {
    // A labeled block replaces nested ifs: each failed lookup breaks out with id already set to
    // the view it was seeking. Falling out of the block therefore always means a view was missing.
    int id;
    missingId: {
      id = R.id.etValue;
      EditText etValue = ViewBindings.findChildViewById(rootView, id);
      if (etValue == null) {
        break missingId;
      }

      id = R.id.imgRight;
      ImageView imgRight = ViewBindings.findChildViewById(rootView, id);
      if (imgRight == null) {
        break missingId;
      }

      id = R.id.tvAlias;
      TextView tvAlias = ViewBindings.findChildViewById(rootView, id);
      if (tvAlias == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // Only this return leaves the block normally, so a binding is built only when etValue,
      // imgRight, tvAlias and tvUnit were all found.
      return new ViewWidgetViewInputTextBinding((RelativeLayout) rootView, etValue, imgRight,
          tvAlias, tvUnit);
    }
    // getResourceName yields the package-qualified name of the failing ID, which is used for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
