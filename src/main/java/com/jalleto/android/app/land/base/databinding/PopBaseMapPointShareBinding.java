/*
 * Wraps an inflated pop_base_map_point_share layout: a RelativeLayout root with two required
 * LinearLayout children. inflate passes the root to bind, which finds both children in order and
 * throws naming the first one missing, so a returned binding holds both.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;

public final class PopBaseMapPointShareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutBaidu;

  @NonNull
  public final LinearLayout layoutGaode;

  /**
   * Private; bind calls it only after both lookups succeed.
   */
  private PopBaseMapPointShareBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutBaidu, @NonNull LinearLayout layoutGaode) {
    this.rootView = rootView;
    this.layoutBaidu = layoutBaidu;
    this.layoutGaode = layoutGaode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopBaseMapPointShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopBaseMapPointShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value; with attachToParent true, the addView
    // below needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_base_map_point_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopBaseMapPointShareBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.layoutBaidu;
      LinearLayout layoutBaidu = ViewBindings.findChildViewById(rootView, id);
      if (layoutBaidu == null) {
        break missingId;
      }

      id = R.id.layoutGaode;
      LinearLayout layoutGaode = ViewBindings.findChildViewById(rootView, id);
      if (layoutGaode == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new PopBaseMapPointShareBinding((RelativeLayout) rootView, layoutBaidu, layoutGaode);
    }
    // The first LinearLayout is checked first, so when both are absent only its ID appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
