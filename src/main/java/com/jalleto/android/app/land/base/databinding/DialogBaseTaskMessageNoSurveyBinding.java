/*
 * Holds typed references to the views of the dialog_base_task_message_no_survey layout: the root
 * RelativeLayout plus six children. inflate builds the view tree and passes it to bind, and bind
 * can also be called on a tree built elsewhere. bind either returns a holder with every view found
 * or throws, so no field of a returned holder is null.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.gt.base.view.FieldView;

public final class DialogBaseTaskMessageNoSurveyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etOtherCase;

  @NonNull
  public final FieldView fieldOption;

  @NonNull
  public final LinearLayout layoutOtherCase;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private DialogBaseTaskMessageNoSurveyBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etOtherCase, @NonNull FieldView fieldOption,
      @NonNull LinearLayout layoutOtherCase, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etOtherCase = etOtherCase;
    this.fieldOption = fieldOption;
    this.layoutOtherCase = layoutOtherCase;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBaseTaskMessageNoSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is built without container layout params and
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseTaskMessageNoSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is always done by the addView below,
    // so passing true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_base_task_message_no_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseTaskMessageNoSurveyBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID just searched, so
    // the order of the lookups decides which missing view gets reported when several are absent.
    missingId: {
      id = R.id.etOtherCase;
      EditText etOtherCase = ViewBindings.findChildViewById(rootView, id);
      if (etOtherCase == null) {
        break missingId;
      }

      id = R.id.fieldOption;
      FieldView fieldOption = ViewBindings.findChildViewById(rootView, id);
      if (fieldOption == null) {
        break missingId;
      }

      id = R.id.layoutOtherCase;
      LinearLayout layoutOtherCase = ViewBindings.findChildViewById(rootView, id);
      if (layoutOtherCase == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top-level view is not a RelativeLayout.
      return new DialogBaseTaskMessageNoSurveyBinding((RelativeLayout) rootView, etOtherCase,
          fieldOption, layoutOtherCase, tvCancel, tvConfirm, tvTitle);
    }
    // Turns the numeric ID into its resource name so the message names the view; for example, if
    // only the confirm view was absent, the text ends in id/tvConfirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
