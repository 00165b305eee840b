/*
 * Binds the view_task_non_food_map_detail layout, exposing only its LinearLayout root, with no
 * child views to look up.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalleto.android.app.land.lib.tillage.R;

public final class ViewTaskNonFoodMapDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ViewTaskNonFoodMapDetailBinding(@NonNull LinearLayout rootView) {
      this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ViewTaskNonFoodMapDetailBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTaskNonFoodMapDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so the layout root itself comes back; attaching to parent is done by
      // hand, and needs a non-null parent.
      View root = inflater.inflate(R.layout.view_task_non_food_map_detail, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ViewTaskNonFoodMapDetailBinding bind(@NonNull View rootView) {
      // Explicit check because no child lookup touches rootView here, and casting null succeeds in
      // Java, so without it a binding with a null root could be built.
      if (rootView == null) {
        throw new NullPointerException("rootView");
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ViewTaskNonFoodMapDetailBinding((LinearLayout) rootView);
    }
}
