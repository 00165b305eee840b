/*
 * Binds the fragment_patro_tif_filter layout, a LinearLayout root with two LinearLayouts, two
 * TextViews and a plain View, to typed final fields. Callers obtain it through inflate, which
 * creates the tree and delegates to bind, or by calling bind directly on an existing view. bind
 * resolves the five ids in a fixed order and throws on the first one it cannot find. A returned
 * binding therefore always has every field non-null.
 */
package com.jalleto.android.app.land.lib.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.image.R;

/**
 * Instances come only from bind, since the constructor is private, so no binding exists with a
 * missing view.
 */
public final class FragmentPatroTifFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutCancel;

  @NonNull
  public final LinearLayout layoutConfirm;

  @NonNull
  public final TextView tvTimeEnd;

  @NonNull
  public final TextView tvTimeStart;

  /**
   * Held as a plain View, so callers get only the View API on it unless they cast.
   */
  @NonNull
  public final View viewImmersion;

  private FragmentPatroTifFilterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutCancel, @NonNull LinearLayout layoutConfirm,
      @NonNull TextView tvTimeEnd, @NonNull TextView tvTimeStart, @NonNull View viewImmersion) {
    this.rootView = rootView;
    this.layoutCancel = layoutCancel;
    this.layoutConfirm = layoutConfirm;
    this.tvTimeEnd = tvTimeEnd;
    this.tvTimeStart = tvTimeStart;
    this.viewImmersion = viewImmersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatroTifFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatroTifFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root is returned and handed to bind. Passing the
    // parent still gives the root layout params that fit it.
    View root = inflater.inflate(R.layout.fragment_patro_tif_filter, parent, false);
    // Attaching is manual and needs a non-null parent; passing true with null throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatroTifFilterBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // Lookup order is layoutCancel, layoutConfirm, tvTimeEnd, tvTimeStart, viewImmersion. If
    // tvTimeStart and viewImmersion are both missing, id stops at tvTimeStart and that name goes
    // into the message.
    missingId: {
      id = R.id.layoutCancel;
      LinearLayout layoutCancel = ViewBindings.findChildViewById(rootView, id);
      if (layoutCancel == null) {
        break missingId;
      }

      id = R.id.layoutConfirm;
      LinearLayout layoutConfirm = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfirm == null) {
        break missingId;
      }

      id = R.id.tvTimeEnd;
      TextView tvTimeEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEnd == null) {
        break missingId;
      }

      id = R.id.tvTimeStart;
      TextView tvTimeStart = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeStart == null) {
        break missingId;
      }

      id = R.id.viewImmersion;
      View viewImmersion = ViewBindings.findChildViewById(rootView, id);
      if (viewImmersion == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, matching getRoot's return type.
      return new FragmentPatroTifFilterBinding((LinearLayout) rootView, layoutCancel, layoutConfirm,
          tvTimeEnd, tvTimeStart, viewImmersion);
    }
    // Only a break reaches this point, with id still set to the view that was not found, so its
    // resource name is what the exception reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
