/*
 * Gives typed access to the view_base_login_simple_dark_input layout: a LinearLayout root with an
 * EditText, two ImageViews and a TextView, exposed as final fields. Its ids and structure match
 * the light login input binding, but it inflates the dark layout. inflate creates the tree and
 * hands the root to bind. bind checks that all four children exist and either returns a full
 * binding or throws.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

public final class ViewBaseLoginSimpleDarkInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etShow;

  @NonNull
  public final ImageView imgEye;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TextView tvShow;

  private ViewBaseLoginSimpleDarkInputBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etShow, @NonNull ImageView imgEye, @NonNull ImageView imgShow,
      @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.etShow = etShow;
    this.imgEye = imgEye;
    this.imgShow = imgShow;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseLoginSimpleDarkInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root is returned detached and without parent-based
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseLoginSimpleDarkInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for computing the root's layout params; attachment happens through
    // addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_base_login_simple_dark_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseLoginSimpleDarkInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each search, so when a lookup comes back null and the block is left,
    // id still holds that view's id. The order is etShow, imgEye, imgShow, tvShow, and only the
    // first gap is reported. If etShow and tvShow were both absent, the exception would name
    // etShow.
    missingId: {
      id = R.id.etShow;
      EditText etShow = ViewBindings.findChildViewById(rootView, id);
      if (etShow == null) {
        break missingId;
      }

      id = R.id.imgEye;
      ImageView imgEye = ViewBindings.findChildViewById(rootView, id);
      if (imgEye == null) {
        break missingId;
      }

      id = R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      // Runs only after all four children were found. It throws ClassCastException if the layout's
      // root is not a LinearLayout.
      return new ViewBaseLoginSimpleDarkInputBinding((LinearLayout) rootView, etShow, imgEye,
          imgShow, tvShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
