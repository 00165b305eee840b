/*
 * Gives typed access to the audio-record view layout, whose RelativeLayout root holds an inner
 * RelativeLayout and a TextView. inflate loads the layout and delegates to bind. bind requires
 * both children by id and throws naming the first one that is missing.
 */
package com.jalleto.android.lib.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.web.R;

public final class ViewWebAudioRecordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutShow;

  @NonNull
  public final TextView tvShow;

  private ViewWebAudioRecordBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutShow, @NonNull TextView tvShow) {
    this.rootView = rootView;
    this.layoutShow = layoutShow;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWebAudioRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWebAudioRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params because attach is false. The add below runs only when
    // requested, and it then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_web_audio_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWebAudioRecordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is written before each search, so if layoutShow is found and tvShow is not, id is
    // R.id.tvShow when control leaves the block.
    missingId: {
      id = R.id.layoutShow;
      RelativeLayout layoutShow = ViewBindings.findChildViewById(rootView, id);
      if (layoutShow == null) {
        break missingId;
      }

      id = R.id.tvShow;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new ViewWebAudioRecordBinding((RelativeLayout) rootView, layoutShow, tvShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
