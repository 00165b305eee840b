/*
 * Holds typed references to the views of the lib_view_simple_player_topbar layout. bind looks up
 * appVideoFinish, appVideoMenu and appVideoTitle in that order and throws a NullPointerException
 * naming the first one not found. appVideoTopBox is the root LinearLayout itself, the same object
 * getRoot returns. inflate only inflates the layout and forwards the root to bind.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

public final class LibViewSimplePlayerTopbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appVideoFinish;

  @NonNull
  public final ImageView appVideoMenu;

  @NonNull
  public final TextView appVideoTitle;

  /**
   * Same object as rootView rather than a child view.
   */
  @NonNull
  public final LinearLayout appVideoTopBox;

  private LibViewSimplePlayerTopbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView appVideoFinish, @NonNull ImageView appVideoMenu,
      @NonNull TextView appVideoTitle, @NonNull LinearLayout appVideoTopBox) {
    this.rootView = rootView;
    this.appVideoFinish = appVideoFinish;
    this.appVideoMenu = appVideoMenu;
    this.appVideoTitle = appVideoTitle;
    this.appVideoTopBox = appVideoTopBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibViewSimplePlayerTopbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibViewSimplePlayerTopbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root; attaching, when requested,
    // happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.lib_view_simple_player_topbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibViewSimplePlayerTopbarBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block skips construction; id then still holds the id whose lookup
    // returned null.
    missingId: {
      id = R.id.app_video_finish;
      ImageView appVideoFinish = ViewBindings.findChildViewById(rootView, id);
      if (appVideoFinish == null) {
        break missingId;
      }

      id = R.id.app_video_menu;
      ImageView appVideoMenu = ViewBindings.findChildViewById(rootView, id);
      if (appVideoMenu == null) {
        break missingId;
      }

      id = R.id.app_video_title;
      TextView appVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (appVideoTitle == null) {
        break missingId;
      }

      // Taken from the root by cast rather than looked up, so it can never trigger the
      // missing-view path; a root of another type fails here with a ClassCastException.
      LinearLayout appVideoTopBox = (LinearLayout) rootView;

      return new LibViewSimplePlayerTopbarBinding((LinearLayout) rootView, appVideoFinish,
          appVideoMenu, appVideoTitle, appVideoTopBox);
    }
    // getResourceName gives the id's readable "package:type/entry" name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
