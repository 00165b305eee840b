/*
 * Gives typed access to the title_task layout, a RelativeLayout root with one required TextView,
 * tvTitleText. inflate builds the view tree and passes its root to bind. bind returns a binding
 * only when that TextView is found, and otherwise throws a NullPointerException naming its id.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;

public final class TitleTaskBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvTitleText;

  private TitleTaskBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvTitleText) {
    this.rootView = rootView;
    this.tvTitleText = tvTitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false keeps parent-based layout params but still
    // returns the layout root itself. Adding it to parent is a separate step.
    View root = inflater.inflate(R.layout.title_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleTaskBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvTitleText;
      TextView tvTitleText = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type makes this cast throw
      // ClassCastException.
      return new TitleTaskBinding((RelativeLayout) rootView, tvTitleText);
    }
    // Reached only through the break, when id still equals R.id.tvTitleText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
