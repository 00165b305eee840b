/*
 * View binding for the file-select page layout. inflate builds the view tree, and bind looks up
 * each required child by id and hands them to the private constructor as public final fields,
 * failing fast if one is absent. The root is exposed through getRoot as a LinearLayout.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityBasePageFileSelectBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnConfirm;

  public final FrameLayout frameLayout;

  public final LinearLayout layoutTitle;

  public final NavBarView navBarView;

  public final TextView tvFileTypeTitle;

  public final TextView tvSelectHit;

  private ActivityBasePageFileSelectBinding(LinearLayout rootView,
      Button btnConfirm, FrameLayout frameLayout,
      LinearLayout layoutTitle, NavBarView navBarView,
      TextView tvFileTypeTitle, TextView tvSelectHit) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.frameLayout = frameLayout;
    this.layoutTitle = layoutTitle;
    this.navBarView = navBarView;
    this.tvFileTypeTitle = tvFileTypeTitle;
    this.tvSelectHit = tvSelectHit;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBasePageFileSelectBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  public static ActivityBasePageFileSelectBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view itself, so the returned root is
    // the inflated layout rather than the parent.
    View root = inflater.inflate(R.layout.activity_base_page_file_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBasePageFileSelectBinding bind(View rootView) {
    int id;
    // Each lookup sets id before searching, so on the first missing view the break leaves id
    // naming it for the error message.
    missingId: {
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.tvFileTypeTitle;
      TextView tvFileTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFileTypeTitle == null) {
        break missingId;
      }

      id = R.id.tvSelectHit;
      TextView tvSelectHit = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectHit == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, so bind expects the layout's root to be one.
      return new ActivityBasePageFileSelectBinding((LinearLayout) rootView, btnConfirm,
          frameLayout, layoutTitle, navBarView, tvFileTypeTitle, tvSelectHit);
    }
    // getResourceName turns the numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
