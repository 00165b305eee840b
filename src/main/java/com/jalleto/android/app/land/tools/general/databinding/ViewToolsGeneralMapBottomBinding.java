/*
 * Holds typed references to thirteen views of the view_tools_general_map_bottom layout, whose root
 * is a LinearLayout. It is built either by inflating that layout or by binding an existing tree.
 * bind resolves every field by id, in declaration order, before the constructor runs. The first id
 * that cannot be found stops the work and raises a NullPointerException that names it, so no
 * partly filled binding is ever returned. All view fields are public and final, giving callers
 * direct access to the bound views for the binding's lifetime.
 */
package com.jalleto.android.app.land.tools.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.tools.general.R;

public final class ViewToolsGeneralMapBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgFlow;

  @NonNull
  public final LinearLayout layoutAccept;

  @NonNull
  public final LinearLayout layoutBack;

  @NonNull
  public final LinearLayout layoutBackCity;

  @NonNull
  public final LinearLayout layoutBackProvince;

  /**
   * The only RelativeLayout among the bound views; bind stores its lookup in a RelativeLayout
   * variable, so changing this view's type in the layout means changing this field and that
   * variable together.
   */
  @NonNull
  public final RelativeLayout layoutButton;

  @NonNull
  public final LinearLayout layoutFeedback;

  @NonNull
  public final LinearLayout layoutNavigation;

  @NonNull
  public final LinearLayout layoutWithdraw;

  @NonNull
  public final TextView tvAccept;

  @NonNull
  public final TextView tvBackCity;

  @NonNull
  public final TextView tvBackProvince;

  @NonNull
  public final TextView tvFeedback;

  private ViewToolsGeneralMapBottomBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgFlow, @NonNull LinearLayout layoutAccept,
      @NonNull LinearLayout layoutBack, @NonNull LinearLayout layoutBackCity,
      @NonNull LinearLayout layoutBackProvince, @NonNull RelativeLayout layoutButton,
      @NonNull LinearLayout layoutFeedback, @NonNull LinearLayout layoutNavigation,
      @NonNull LinearLayout layoutWithdraw, @NonNull TextView tvAccept,
      @NonNull TextView tvBackCity, @NonNull TextView tvBackProvince, @NonNull TextView tvFeedback) {
    this.rootView = rootView;
    this.imgFlow = imgFlow;
    this.layoutAccept = layoutAccept;
    this.layoutBack = layoutBack;
    this.layoutBackCity = layoutBackCity;
    this.layoutBackProvince = layoutBackProvince;
    this.layoutButton = layoutButton;
    this.layoutFeedback = layoutFeedback;
    this.layoutNavigation = layoutNavigation;
    this.layoutWithdraw = layoutWithdraw;
    this.tvAccept = tvAccept;
    this.tvBackCity = tvBackCity;
    this.tvBackProvince = tvBackProvince;
    this.tvFeedback = tvFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolsGeneralMapBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach; the returned root has no parent until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolsGeneralMapBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here even when attachToParent is true, so the inflater returns
    // the new root itself. The manual addView below does the attaching.
    View root = inflater.inflate(R.layout.view_tools_general_map_bottom, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolsGeneralMapBottomBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // The checks follow field order: imgFlow first, tvFeedback last. If layoutBackCity were
      // missing, id would hold layoutBackCity when the block is left, and the nine lookups after
      // it would be skipped.
      id = R.id.imgFlow;
      ImageView imgFlow = ViewBindings.findChildViewById(rootView, id);
      if (imgFlow == null) {
        break missingId;
      }

      id = R.id.layoutAccept;
      LinearLayout layoutAccept = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccept == null) {
        break missingId;
      }

      id = R.id.layoutBack;
      LinearLayout layoutBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutBack == null) {
        break missingId;
      }

      id = R.id.layoutBackCity;
      LinearLayout layoutBackCity = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackCity == null) {
        break missingId;
      }

      id = R.id.layoutBackProvince;
      LinearLayout layoutBackProvince = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackProvince == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      // findChildViewById returns its generic type by cast, so a view with this id that is not a
      // RelativeLayout causes a ClassCastException on this assignment, not a missing-view error.
      RelativeLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutFeedback;
      LinearLayout layoutFeedback = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedback == null) {
        break missingId;
      }

      id = R.id.layoutNavigation;
      LinearLayout layoutNavigation = ViewBindings.findChildViewById(rootView, id);
      if (layoutNavigation == null) {
        break missingId;
      }

      id = R.id.layoutWithdraw;
      LinearLayout layoutWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (layoutWithdraw == null) {
        break missingId;
      }

      id = R.id.tvAccept;
      TextView tvAccept = ViewBindings.findChildViewById(rootView, id);
      if (tvAccept == null) {
        break missingId;
      }

      id = R.id.tvBackCity;
      TextView tvBackCity = ViewBindings.findChildViewById(rootView, id);
      if (tvBackCity == null) {
        break missingId;
      }

      id = R.id.tvBackProvince;
      TextView tvBackProvince = ViewBindings.findChildViewById(rootView, id);
      if (tvBackProvince == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      // Runs only after all thirteen views were found. The root itself must be a LinearLayout, or
      // the cast throws ClassCastException.
      return new ViewToolsGeneralMapBottomBinding((LinearLayout) rootView, imgFlow, layoutAccept,
          layoutBack, layoutBackCity, layoutBackProvince, layoutButton, layoutFeedback,
          layoutNavigation, layoutWithdraw, tvAccept, tvBackCity, tvBackProvince, tvFeedback);
    }
    // Resolves the last id tried into its package:id/entry name for the message; only one missing
    // id is ever reported even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
