/*
 * Gives typed access to a send button, an editable field and two text views inside a
 * RelativeLayout-rooted layout. Callers either use inflate, which creates the tree and delegates
 * to bind, or call bind on an existing tree. bind checks the four children in declaration order
 * and fails on the first one that is absent.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

public final class ViewWidgetViewInputSmsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final EditText etValue;

  @NonNull
  public final TextView tvAlias;

  @NonNull
  public final TextView tvCountDown;

  private ViewWidgetViewInputSmsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSend,
      @NonNull EditText etValue, @NonNull TextView tvAlias, @NonNull TextView tvCountDown) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.etValue = etValue;
    this.tvAlias = tvAlias;
    this.tvCountDown = tvCountDown;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWidgetViewInputSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWidgetViewInputSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the single addView below controls attachment; passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_widget_view_input_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWidgetViewInputSmsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order btnSend, etValue, tvAlias, tvCountDown. Each one assigns id
      // first, so the error path below can report whichever step broke out.
      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.etValue;
      EditText etValue = ViewBindings.findChildViewById(rootView, id);
      if (etValue == null) {
        break missingId;
      }

      id = R.id.tvAlias;
      TextView tvAlias = ViewBindings.findChildViewById(rootView, id);
      if (tvAlias == null) {
        break missingId;
      }

      id = R.id.tvCountDown;
      TextView tvCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDown == null) {
        break missingId;
      }

      // This is reached only when all four lookups succeeded; the root cast requires the layout's
      // top element to be a RelativeLayout.
      return new ViewWidgetViewInputSmsBinding((RelativeLayout) rootView, btnSend, etValue, tvAlias,
          tvCountDown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
