/*
 * Binds the activity_home_more layout, a LinearLayout root, to typed fields for two LinearLayouts,
 * a MoreGroupView, a NavBarView and three TextViews. The inflate overloads create the view tree
 * and pass it to bind. bind searches for the seven children one after another and builds the
 * holder only if all are present. The first failed lookup ends the search and produces an
 * exception naming that view, so later children are never searched.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.app.land.zhej.more.MoreGroupView;
import com.jalleto.android.gt.base.view.NavBarView;

public final class ActivityHomeMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutAll;

  @NonNull
  public final LinearLayout layoutSelect;

  @NonNull
  public final MoreGroupView moreGroupView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvSave;

  /**
   * Private, so instances come only from bind, which guarantees that every field was found before
   * construction.
   */
  private ActivityHomeMoreBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutAll,
      @NonNull LinearLayout layoutSelect, @NonNull MoreGroupView moreGroupView,
      @NonNull NavBarView navBarView, @NonNull TextView tvCancel, @NonNull TextView tvEdit,
      @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.layoutAll = layoutAll;
    this.layoutSelect = layoutSelect;
    this.moreGroupView = moreGroupView;
    this.navBarView = navBarView;
    this.tvCancel = tvCancel;
    this.tvEdit = tvEdit;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is this layout's root, as bind requires; parent, if
    // any, only shapes the layout params.
    View root = inflater.inflate(R.layout.activity_home_more, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly
    // and would throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeMoreBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Searches run in the order layoutAll, layoutSelect, moreGroupView, navBarView, tvCancel,
    // tvEdit, tvSave; for example, if the first four are found but tvCancel is not, the break
    // leaves id at tvCancel's id and the remaining two are skipped.
    missingId: {
      id = R.id.layoutAll;
      LinearLayout layoutAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutAll == null) {
        break missingId;
      }

      id = R.id.layoutSelect;
      LinearLayout layoutSelect = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelect == null) {
        break missingId;
      }

      // MoreGroupView is this app's own view type from the more package, looked up like any other
      // child.
      id = R.id.moreGroupView;
      MoreGroupView moreGroupView = ViewBindings.findChildViewById(rootView, id);
      if (moreGroupView == null) {
        break missingId;
      }

      // Only navBarView's id comes from the camera library's R class; the other six are this app's
      // ids.
      id = com.jalleto.android.gt.camera.R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      // All seven lookups succeeded; the root is cast to LinearLayout, so any other root type
      // throws ClassCastException.
      return new ActivityHomeMoreBinding((LinearLayout) rootView, layoutAll, layoutSelect,
          moreGroupView, navBarView, tvCancel, tvEdit, tvSave);
    }
    // Reached only after a break; getResourceName converts the id of the failed lookup into a
    // readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
