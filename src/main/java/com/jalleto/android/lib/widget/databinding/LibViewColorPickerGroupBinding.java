/*
 * Holds typed references to the views of the lib_view_color_picker_group layout, so callers reach
 * them without repeated id lookups. A caller either uses inflate, which inflates that layout and
 * hands its root to bind, or calls bind on a root view it already has. bind looks up thirteen
 * required children in a fixed order and builds the instance only if every one is found. Otherwise
 * it throws a NullPointerException naming the first missing id. The instance never changes after
 * construction, and getRoot returns the same LinearLayout that bind was given.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;
import com.jalleto.android.lib.widget.view.colorpicker.ColorPanelView;
import com.jalleto.android.lib.widget.view.colorpicker.ColorPickerView;

public final class LibViewColorPickerGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ColorPickerView colorPickerView;

  @NonNull
  public final ColorPanelView currentPanelView;

  @NonNull
  public final EditText etShowA;

  @NonNull
  public final EditText etShowB;

  @NonNull
  public final EditText etShowG;

  @NonNull
  public final EditText etShowR;

  @NonNull
  public final RelativeLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutLeft;

  @NonNull
  public final LinearLayout layoutRight;

  @NonNull
  public final ColorPanelView prevPanelView;

  @NonNull
  public final TextView tvAlpha;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found under the root.
   */
  private LibViewColorPickerGroupBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull ColorPickerView colorPickerView,
      @NonNull ColorPanelView currentPanelView, @NonNull EditText etShowA, @NonNull EditText etShowB,
      @NonNull EditText etShowG, @NonNull EditText etShowR, @NonNull RelativeLayout layoutBottom,
      @NonNull LinearLayout layoutLeft, @NonNull LinearLayout layoutRight,
      @NonNull ColorPanelView prevPanelView, @NonNull TextView tvAlpha) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.colorPickerView = colorPickerView;
    this.currentPanelView = currentPanelView;
    this.etShowA = etShowA;
    this.etShowB = etShowB;
    this.etShowG = etShowG;
    this.etShowR = etShowR;
    this.layoutBottom = layoutBottom;
    this.layoutLeft = layoutLeft;
    this.layoutRight = layoutRight;
    this.prevPanelView = prevPanelView;
    this.tvAlpha = tvAlpha;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so the root comes back detached and
   * free to be added anywhere later.
   */
  @NonNull
  public static LibViewColorPickerGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView.
   */
  @NonNull
  public static LibViewColorPickerGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use parent for the root's layout
    // params while still returning the inflated root itself rather than parent, which is what bind
    // must receive.
    View root = inflater.inflate(R.layout.lib_view_color_picker_group, parent, false);
    // Attaching here by hand instead of through inflate keeps root pointing at the layout's own
    // root view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, so when several views are missing the one reported is the first
   * in that order, starting with btnCancel.
   */
  @NonNull
  public static LibViewColorPickerGroupBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // Any break out of this labeled block skips the return and falls through to the throw; only a
    // run where every lookup succeeds reaches the constructor.
    missingId: {
      id = R.id.btnCancel;
      // findChildViewById searches below rootView for the id and yields null when nothing matches;
      // the check turns that null into a break.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.colorPickerView;
      ColorPickerView colorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.currentPanelView;
      ColorPanelView currentPanelView = ViewBindings.findChildViewById(rootView, id);
      if (currentPanelView == null) {
        break missingId;
      }

      id = R.id.etShowA;
      EditText etShowA = ViewBindings.findChildViewById(rootView, id);
      if (etShowA == null) {
        break missingId;
      }

      id = R.id.etShowB;
      EditText etShowB = ViewBindings.findChildViewById(rootView, id);
      if (etShowB == null) {
        break missingId;
      }

      id = R.id.etShowG;
      EditText etShowG = ViewBindings.findChildViewById(rootView, id);
      if (etShowG == null) {
        break missingId;
      }

      id = R.id.etShowR;
      EditText etShowR = ViewBindings.findChildViewById(rootView, id);
      if (etShowR == null) {
        break missingId;
      }

      id = R.id.layoutBottom;
      RelativeLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layoutLeft;
      LinearLayout layoutLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeft == null) {
        break missingId;
      }

      id = R.id.layoutRight;
      LinearLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutRight == null) {
        break missingId;
      }

      id = R.id.prevPanelView;
      ColorPanelView prevPanelView = ViewBindings.findChildViewById(rootView, id);
      if (prevPanelView == null) {
        break missingId;
      }

      id = R.id.tvAlpha;
      TextView tvAlpha = ViewBindings.findChildViewById(rootView, id);
      if (tvAlpha == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type fails here with a
      // ClassCastException even after all children were found.
      return new LibViewColorPickerGroupBinding((LinearLayout) rootView, btnCancel, btnOk,
          colorPickerView, currentPanelView, etShowA, etShowB, etShowG, etShowR, layoutBottom,
          layoutLeft, layoutRight, prevPanelView, tvAlpha);
    }
    // getResourceName turns the numeric id into its "package:type/entry" form; if btnOk was
    // missing, the message ends in "id/btnOk".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
