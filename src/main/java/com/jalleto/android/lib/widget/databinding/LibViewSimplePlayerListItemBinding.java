/*
 * Holds a typed reference to the one required child, simple_player_stream_name, of the
 * lib_view_simple_player_list_item layout. inflate inflates that layout and passes the root to
 * bind, and bind fails with a NullPointerException naming the id if the child is absent.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

public final class LibViewSimplePlayerListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView simplePlayerStreamName;

  private LibViewSimplePlayerListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView simplePlayerStreamName) {
    this.rootView = rootView;
    this.simplePlayerStreamName = simplePlayerStreamName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibViewSimplePlayerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibViewSimplePlayerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not parent, reaches bind; parent.addView
    // below does the attaching when asked, so parent must then be non-null.
    View root = inflater.inflate(R.layout.lib_view_simple_player_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibViewSimplePlayerListItemBinding bind(@NonNull View rootView) {
    // With only one child to find, the id is used directly instead of being tracked in a variable
    // for the error message.
    TextView simplePlayerStreamName = ViewBindings.findChildViewById(rootView, R.id.simple_player_stream_name);
    if (simplePlayerStreamName == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.simple_player_stream_name);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to LinearLayout, so binding a root of another type throws a
    // ClassCastException.
    return new LibViewSimplePlayerListItemBinding((LinearLayout) rootView,
        simplePlayerStreamName);
  }
}
