/*
 * View binding for the signature page. bind resolves the back, clear and confirm containers, the
 * SignatureView and an immersion view from a RelativeLayout root. inflate produces that root from
 * the layout resource before binding.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.view.SignatureView;

public final class ActivityBasePageSignatureBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final LinearLayout layoutBack;

  public final LinearLayout layoutClear;

  public final LinearLayout layoutConfirm;

  public final SignatureView signatureView;

  public final View viewImmersion;

  private ActivityBasePageSignatureBinding(RelativeLayout rootView,
      LinearLayout layoutBack, LinearLayout layoutClear,
      LinearLayout layoutConfirm, SignatureView signatureView,
      View viewImmersion) {
    this.rootView = rootView;
    this.layoutBack = layoutBack;
    this.layoutClear = layoutClear;
    this.layoutConfirm = layoutConfirm;
    this.signatureView = signatureView;
    this.viewImmersion = viewImmersion;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityBasePageSignatureBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityBasePageSignatureBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is added to the parent here rather than by inflate, so the binding wraps the
    // inflated root in both cases.
    View root = inflater.inflate(R.layout.activity_base_page_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBasePageSignatureBinding bind(View rootView) {
    int id;
    // Lookups run in a fixed order; the first null breaks out with id still set to that view, and
    // no binding is built.
    missingId: {
      id = R.id.layoutBack;
      LinearLayout layoutBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutBack == null) {
        break missingId;
      }

      id = R.id.layoutClear;
      LinearLayout layoutClear = ViewBindings.findChildViewById(rootView, id);
      if (layoutClear == null) {
        break missingId;
      }

      id = R.id.layoutConfirm;
      LinearLayout layoutConfirm = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfirm == null) {
        break missingId;
      }

      id = R.id.signatureView;
      SignatureView signatureView = ViewBindings.findChildViewById(rootView, id);
      if (signatureView == null) {
        break missingId;
      }

      id = R.id.viewImmersion;
      View viewImmersion = ViewBindings.findChildViewById(rootView, id);
      if (viewImmersion == null) {
        break missingId;
      }

      // Reached only when all five views were found.
      return new ActivityBasePageSignatureBinding((RelativeLayout) rootView, layoutBack,
          layoutClear, layoutConfirm, signatureView, viewImmersion);
    }
    // The failure is reported as a NullPointerException carrying the missing view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
