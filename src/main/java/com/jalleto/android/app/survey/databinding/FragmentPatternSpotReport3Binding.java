/*
 * Binds a LinearLayout root to a single UploaderView child looked up by id. inflate builds the
 * tree from one layout resource and passes it to bind, which returns the binding when that child
 * exists and throws otherwise.
 */
package com.jalleto.android.app.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.survey.R;
import com.jalleto.android.gt.base.view.UploaderView;

public final class FragmentPatternSpotReport3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UploaderView uploaderPic;

  private FragmentPatternSpotReport3Binding(@NonNull LinearLayout rootView,
      @NonNull UploaderView uploaderPic) {
    this.rootView = rootView;
    this.uploaderPic = uploaderPic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatternSpotReport3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatternSpotReport3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation so the inflater returns the layout root itself;
    // attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pattern_spot_report_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatternSpotReport3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With only one lookup, a null result here always reports uploaderPic, and the root must also
    // be a LinearLayout for the cast that follows.
    missingId: {
      id = R.id.uploaderPic;
      UploaderView uploaderPic = ViewBindings.findChildViewById(rootView, id);
      if (uploaderPic == null) {
        break missingId;
      }

      return new FragmentPatternSpotReport3Binding((LinearLayout) rootView, uploaderPic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
