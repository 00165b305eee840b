/*
 * View binding for the video-player layout: a RelativeLayout root holding one GSYExo2PlayerView,
 * found in bind and exposed as videoPlayer.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.view.GSYExo2PlayerView;

public final class ActivityBasePageVideoPlayerBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final GSYExo2PlayerView videoPlayer;

  private ActivityBasePageVideoPlayerBinding(RelativeLayout rootView,
      GSYExo2PlayerView videoPlayer) {
    this.rootView = rootView;
    this.videoPlayer = videoPlayer;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityBasePageVideoPlayerBinding inflate(LayoutInflater inflater) {
    // Convenience form with no parent, never attached.
    return inflate(inflater, null, false);
  }

  public static ActivityBasePageVideoPlayerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards when asked, so bind always sees the layout root.
    View root = inflater.inflate(R.layout.activity_base_page_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBasePageVideoPlayerBinding bind(View rootView) {
    int id;
    missingId: {
      // The layout id video_player maps to the field videoPlayer; if it is absent, the break skips
      // construction and the code below throws with its name.
      id = R.id.video_player;
      GSYExo2PlayerView videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      return new ActivityBasePageVideoPlayerBinding((RelativeLayout) rootView, videoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
