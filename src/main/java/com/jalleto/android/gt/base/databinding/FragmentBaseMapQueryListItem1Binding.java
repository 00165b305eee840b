/*
 * Wraps a layout whose root is a LinearLayout and exposes a single TextView found beneath it. bind
 * checks that one view directly and throws a NullPointerException naming it if it is absent.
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

public final class FragmentBaseMapQueryListItem1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvShow;

  private FragmentBaseMapQueryListItem1Binding(@NonNull LinearLayout rootView,
      @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseMapQueryListItem1Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapQueryListItem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the addView below does, which needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_base_map_query_list_item1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapQueryListItem1Binding bind(@NonNull View rootView) {
    TextView tvShow = ViewBindings.findChildViewById(rootView, R.id.tvShow);
    if (tvShow == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.tvShow);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast after the lookup, so a root of another type throws ClassCastException
    // rather than the NullPointerException above.
    return new FragmentBaseMapQueryListItem1Binding((LinearLayout) rootView, tvShow);
  }
}
