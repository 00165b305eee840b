/*
 * Gives typed access to the view_base_login_input layout: a LinearLayout root holding an EditText,
 * two ImageViews and a TextView, each kept in a final field. Either inflate overload builds the
 * layout and passes the root to bind. Code that already has the view tree can call bind directly.
 * bind looks up each child by id and returns a binding only when all four are found; otherwise it
 * throws.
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

public final class ViewBaseLoginInputBinding implements ViewBinding {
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

  private ViewBaseLoginInputBinding(@NonNull LinearLayout rootView, @NonNull EditText etShow,
      @NonNull ImageView imgEye, @NonNull ImageView imgShow, @NonNull TextView tvShow) {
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
  public static ViewBaseLoginInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached with no parent, so the inflater has no parent to size it against
    // and the caller must add the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaseLoginInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed here only so the inflater can build layout params for the root;
    // attaching is left to the addView below. A true attachToParent therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_base_login_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseLoginInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, so breaking out leaves id on the first view
    // not found. With etShow present but both imgEye and tvShow missing, the lookup stops at
    // imgEye, and imgEye is the name the exception reports.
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

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new ViewBaseLoginInputBinding((LinearLayout) rootView, etShow, imgEye, imgShow, tvShow);
    }
    // getResourceName turns the numeric id into its readable resource name, so the error message
    // names the missing view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
