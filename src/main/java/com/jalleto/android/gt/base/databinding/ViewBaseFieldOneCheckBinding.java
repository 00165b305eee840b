/*
 * Gives typed access to the child views of the view_base_field_one_check layout. Both inflate
 * overloads build the tree and pass its root to bind. bind finds layoutShow, tvLabel, tvRequired
 * and viewLine in that order, and returns a new instance only when all four exist.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseFieldOneCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutShow;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvRequired;

  @NonNull
  public final View viewLine;

  private ViewBaseFieldOneCheckBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutShow, @NonNull TextView tvLabel, @NonNull TextView tvRequired,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.layoutShow = layoutShow;
    this.tvLabel = tvLabel;
    this.tvRequired = tvRequired;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseFieldOneCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseFieldOneCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view separately. This way parent still
    // supplies layout parameters, while bind receives the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.view_base_field_one_check, parent, false);
    // With attachToParent true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseFieldOneCheckBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      LinearLayout layoutShow = ViewBindings.findChildViewById(rootView, R.id.layoutShow);
      if (layoutShow == null) {
        id = R.id.layoutShow;
        break missingId;
      }
      TextView tvLabel = ViewBindings.findChildViewById(rootView, R.id.tvLabel);
      if (tvLabel == null) {
        id = R.id.tvLabel;
        break missingId;
      }
      TextView tvRequired = ViewBindings.findChildViewById(rootView, R.id.tvRequired);
      if (tvRequired == null) {
        id = R.id.tvRequired;
        break missingId;
      }
      View viewLine = ViewBindings.findChildViewById(rootView, R.id.viewLine);
      if (viewLine == null) {
        id = R.id.viewLine;
        break missingId;
      }
      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new ViewBaseFieldOneCheckBinding((LinearLayout) rootView, layoutShow, tvLabel,
          tvRequired, viewLine);
    }
    // Example: if tvLabel and viewLine are both absent, tvLabel is checked first, so id holds
    // R.id.tvLabel and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
