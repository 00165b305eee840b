/*
 * Binds the view_tools_general_map_detail_u layout, whose LinearLayout root holds one required
 * UploaderView. Either inflate overload inflates the layout and passes the result to bind; bind
 * can also be called on an existing tree. bind returns a binding only when the UploaderView is
 * present and otherwise throws a NullPointerException carrying that id's resource name.
 */
package com.jalleto.android.app.land.tools.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.tools.general.R;
import com.jalleto.android.gt.base.view.UploaderView;

public final class ViewToolsGeneralMapDetailUBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UploaderView uploaderView;

  private ViewToolsGeneralMapDetailUBinding(@NonNull LinearLayout rootView,
      @NonNull UploaderView uploaderView) {
    this.rootView = rootView;
    this.uploaderView = uploaderView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolsGeneralMapDetailUBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new tree unattached; the caller must add getRoot() somewhere to show it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolsGeneralMapDetailUBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout params; attaching is done by addView below,
    // and attachToParent true with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.view_tools_general_map_detail_u, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolsGeneralMapDetailUBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.uploaderView;
      // The single required child. Its absence is the only way bind reaches the error path.
      UploaderView uploaderView = ViewBindings.findChildViewById(rootView, id);
      if (uploaderView == null) {
        break missingId;
      }

      // ClassCastException here if the supplied root is not a LinearLayout, even though the child
      // was found.
      return new ViewToolsGeneralMapDetailUBinding((LinearLayout) rootView, uploaderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
