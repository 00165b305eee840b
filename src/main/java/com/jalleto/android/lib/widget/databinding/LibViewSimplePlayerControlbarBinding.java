/*
 * Holds typed references to the views of the lib_view_simple_player_controlbar layout. inflate
 * inflates that layout and passes its root to bind, or a caller calls bind directly on an existing
 * root. bind looks up fourteen required children in a fixed order and stops at the first one not
 * found, throwing a NullPointerException that names its id. llBottomBar is not looked up at all:
 * it is the root itself, so it and getRoot return the same LinearLayout. Every field is final and
 * set once by the private constructor.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

public final class LibViewSimplePlayerControlbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout appVideoCenter;

  @NonNull
  public final TextView appVideoCurrentTime;

  @NonNull
  public final TextView appVideoCurrentTimeFull;

  @NonNull
  public final TextView appVideoCurrentTimeLeft;

  @NonNull
  public final TextView appVideoEndTime;

  @NonNull
  public final TextView appVideoEndTimeFull;

  @NonNull
  public final TextView appVideoEndTimeLeft;

  @NonNull
  public final ImageView appVideoFullscreen;

  @NonNull
  public final LinearLayout appVideoLift;

  @NonNull
  public final ImageView appVideoPlay;

  @NonNull
  public final LinearLayout appVideoProcessPanl;

  @NonNull
  public final SeekBar appVideoSeekBar;

  @NonNull
  public final TextView appVideoStream;

  @NonNull
  public final ImageView ijkIvRotation;

  /**
   * Refers to the same object as rootView, not to a child; changes made through it act on the
   * whole bar.
   */
  @NonNull
  public final LinearLayout llBottomBar;

  /**
   * Private, so the only way to get an instance is through bind, after every lookup has succeeded.
   */
  private LibViewSimplePlayerControlbarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appVideoCenter, @NonNull TextView appVideoCurrentTime,
      @NonNull TextView appVideoCurrentTimeFull, @NonNull TextView appVideoCurrentTimeLeft,
      @NonNull TextView appVideoEndTime, @NonNull TextView appVideoEndTimeFull,
      @NonNull TextView appVideoEndTimeLeft, @NonNull ImageView appVideoFullscreen,
      @NonNull LinearLayout appVideoLift, @NonNull ImageView appVideoPlay,
      @NonNull LinearLayout appVideoProcessPanl, @NonNull SeekBar appVideoSeekBar,
      @NonNull TextView appVideoStream, @NonNull ImageView ijkIvRotation,
      @NonNull LinearLayout llBottomBar) {
    this.rootView = rootView;
    this.appVideoCenter = appVideoCenter;
    this.appVideoCurrentTime = appVideoCurrentTime;
    this.appVideoCurrentTimeFull = appVideoCurrentTimeFull;
    this.appVideoCurrentTimeLeft = appVideoCurrentTimeLeft;
    this.appVideoEndTime = appVideoEndTime;
    this.appVideoEndTimeFull = appVideoEndTimeFull;
    this.appVideoEndTimeLeft = appVideoEndTimeLeft;
    this.appVideoFullscreen = appVideoFullscreen;
    this.appVideoLift = appVideoLift;
    this.appVideoPlay = appVideoPlay;
    this.appVideoProcessPanl = appVideoProcessPanl;
    this.appVideoSeekBar = appVideoSeekBar;
    this.appVideoStream = appVideoStream;
    this.ijkIvRotation = ijkIvRotation;
    this.llBottomBar = llBottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attachment; the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static LibViewSimplePlayerControlbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because the root is added with parent.addView.
   */
  @NonNull
  public static LibViewSimplePlayerControlbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the returned view is the layout's root rather than
    // parent; parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.lib_view_simple_player_controlbar, parent, false);
    // Attaching after inflation instead of inside inflate keeps root as the layout's own view for
    // bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first view missing in this order is the one named in the exception; for example, if only
   * the seek bar is missing, the thirteen earlier lookups succeed and the message names
   * app_video_seekBar.
   */
  @NonNull
  public static LibViewSimplePlayerControlbarBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, once a break happens, it still identifies the view that
    // came back null.
    int id;
    // A break anywhere in this block jumps over the return to the throw at the end of the method.
    missingId: {
      id = R.id.app_video_center;
      // findChildViewById returns null when no view below rootView has this id.
      LinearLayout appVideoCenter = ViewBindings.findChildViewById(rootView, id);
      if (appVideoCenter == null) {
        break missingId;
      }

      id = R.id.app_video_currentTime;
      TextView appVideoCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (appVideoCurrentTime == null) {
        break missingId;
      }

      id = R.id.app_video_currentTime_full;
      TextView appVideoCurrentTimeFull = ViewBindings.findChildViewById(rootView, id);
      if (appVideoCurrentTimeFull == null) {
        break missingId;
      }

      id = R.id.app_video_currentTime_left;
      TextView appVideoCurrentTimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (appVideoCurrentTimeLeft == null) {
        break missingId;
      }

      id = R.id.app_video_endTime;
      TextView appVideoEndTime = ViewBindings.findChildViewById(rootView, id);
      if (appVideoEndTime == null) {
        break missingId;
      }

      id = R.id.app_video_endTime_full;
      TextView appVideoEndTimeFull = ViewBindings.findChildViewById(rootView, id);
      if (appVideoEndTimeFull == null) {
        break missingId;
      }

      id = R.id.app_video_endTime_left;
      TextView appVideoEndTimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (appVideoEndTimeLeft == null) {
        break missingId;
      }

      id = R.id.app_video_fullscreen;
      ImageView appVideoFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (appVideoFullscreen == null) {
        break missingId;
      }

      id = R.id.app_video_lift;
      LinearLayout appVideoLift = ViewBindings.findChildViewById(rootView, id);
      if (appVideoLift == null) {
        break missingId;
      }

      id = R.id.app_video_play;
      ImageView appVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (appVideoPlay == null) {
        break missingId;
      }

      id = R.id.app_video_process_panl;
      LinearLayout appVideoProcessPanl = ViewBindings.findChildViewById(rootView, id);
      if (appVideoProcessPanl == null) {
        break missingId;
      }

      id = R.id.app_video_seekBar;
      SeekBar appVideoSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (appVideoSeekBar == null) {
        break missingId;
      }

      id = R.id.app_video_stream;
      TextView appVideoStream = ViewBindings.findChildViewById(rootView, id);
      if (appVideoStream == null) {
        break missingId;
      }

      id = R.id.ijk_iv_rotation;
      ImageView ijkIvRotation = ViewBindings.findChildViewById(rootView, id);
      if (ijkIvRotation == null) {
        break missingId;
      }

      // The root doubles as llBottomBar, so no lookup or null check is needed; the cast fails with
      // a ClassCastException if the root is not a LinearLayout.
      LinearLayout llBottomBar = (LinearLayout) rootView;

      // rootView is cast a second time for the private root field; both casts yield the same
      // object.
      return new LibViewSimplePlayerControlbarBinding((LinearLayout) rootView, appVideoCenter,
          appVideoCurrentTime, appVideoCurrentTimeFull, appVideoCurrentTimeLeft, appVideoEndTime,
          appVideoEndTimeFull, appVideoEndTimeLeft, appVideoFullscreen, appVideoLift, appVideoPlay,
          appVideoProcessPanl, appVideoSeekBar, appVideoStream, ijkIvRotation, llBottomBar);
    }
    // Turns the numeric id into its resource name, so the message is readable rather than a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
