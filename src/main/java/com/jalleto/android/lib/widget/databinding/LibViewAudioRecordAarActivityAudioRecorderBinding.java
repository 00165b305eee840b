/*
 * Binds the lib_view_audio_record_aar_activity_audio_recorder layout: a RelativeLayout root with
 * three ImageButtons (play, record, restart) and two TextViews (status, timer). inflate builds the
 * views and calls bind. bind looks up the five children in that order and throws an error naming
 * the first one that is absent. The content field is not searched for; it is filled with the root
 * view itself.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

/**
 * This class holds a reference to the views that have IDs in the corresponding layout and binds them
 * to fields.
 */
public final class LibViewAudioRecordAarActivityAudioRecorderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ImageButton play;

  @NonNull
  public final ImageButton record;

  @NonNull
  public final ImageButton restart;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView timer;

  private LibViewAudioRecordAarActivityAudioRecorderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout content, @NonNull ImageButton play, @NonNull ImageButton record,
      @NonNull ImageButton restart, @NonNull TextView status, @NonNull TextView timer) {
    this.rootView = rootView;
    this.content = content;
    this.play = play;
    this.record = record;
    this.restart = restart;
    this.status = status;
    this.timer = timer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibViewAudioRecordAarActivityAudioRecorderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibViewAudioRecordAarActivityAudioRecorderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching the root; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.lib_view_audio_record_aar_activity_audio_recorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibViewAudioRecordAarActivityAudioRecorderBinding bind(@NonNull View rootView) {
    // id holds the first view id that was not found.
    int id;
    missingId: {
      // The cast comes before any lookup. A root that is not a RelativeLayout therefore throws
      // ClassCastException before any id is checked, and the missing-id error is never reached.
      RelativeLayout content = (RelativeLayout) rootView;

      id = R.id.play;
      ImageButton play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.record;
      ImageButton record = ViewBindings.findChildViewById(rootView, id);
      if (record == null) {
        break missingId;
      }

      id = R.id.restart;
      ImageButton restart = ViewBindings.findChildViewById(rootView, id);
      if (restart == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // Example: if play, record, restart and status are all found but timer is not, the block
      // exits with id set to R.id.timer, and the message names timer.
      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      // Reached only when all five children were found.
      return new LibViewAudioRecordAarActivityAudioRecorderBinding((RelativeLayout) rootView, content,
          play, record, restart, status, timer);
    }
    // Runs only after a break, with id holding the first child that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
