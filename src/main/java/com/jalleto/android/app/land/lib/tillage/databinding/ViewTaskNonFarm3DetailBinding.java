/*
 * Holds typed references to the views of the view_task_non_farm3_detail layout, so callers can
 * reach its buttons, field views, containers and text views without looking up ids themselves.
 * Callers start with one of the inflate overloads or with bind. inflate builds the view tree from
 * the layout resource and passes it to bind. bind finds each required child by id and throws a
 * NullPointerException naming the first id it cannot find; otherwise it builds the instance
 * through the private constructor. Every reference is final and set once, so a binding stays tied
 * to the view tree it was built from.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.ButtonView;
import com.jalleto.android.gt.base.view.FieldView;

public final class ViewTaskNonFarm3DetailBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot; bind casts whatever
   * view it receives to LinearLayout, so the layout's root element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two button references are looked up first in bind, so a layout lacking either one fails
   * before any field view is checked.
   */
  @NonNull
  public final ButtonView btnViewSave;

  @NonNull
  public final ButtonView btnViewUpload;

  /**
   * Each FieldView reference from here on is required: bind breaks out on the first null lookup,
   * so removing one of these ids from the layout makes every bind throw rather than leave a null
   * field.
   */
  @NonNull
  public final FieldView fieldAreaZygd;

  @NonNull
  public final FieldView fieldAreaZylgq;

  @NonNull
  public final FieldView fieldAreaZyyn;

  @NonNull
  public final FieldView fieldBz;

  @NonNull
  public final FieldView fieldDl2;

  @NonNull
  public final FieldView fieldDl3;

  @NonNull
  public final FieldView fieldDl3Property;

  @NonNull
  public final FieldView fieldFssj;

  @NonNull
  public final FieldView fieldLgqzzlx;

  @NonNull
  public final FieldView fieldLstdkd;

  @NonNull
  public final FieldView fieldLstdlx;

  @NonNull
  public final FieldView fieldLxflhmj;

  @NonNull
  public final FieldView fieldSflgq;

  @NonNull
  public final FieldView fieldSflxflh;

  @NonNull
  public final FieldView fieldSshr;

  @NonNull
  public final FieldView fieldSshsj;

  @NonNull
  public final FieldView fieldSshyj;

  @NonNull
  public final FieldView fieldSsshr;

  @NonNull
  public final FieldView fieldSsshsj;

  @NonNull
  public final FieldView fieldSsshyj;

  @NonNull
  public final FieldView fieldXmc;

  @NonNull
  public final FieldView fieldXmmc;

  @NonNull
  public final FieldView fieldXmwz;

  @NonNull
  public final FieldView fieldXshr;

  @NonNull
  public final FieldView fieldXshsj;

  @NonNull
  public final FieldView fieldXshyj;

  @NonNull
  public final FieldView fieldXzmc;

  @NonNull
  public final FieldView fieldYplx;

  @NonNull
  public final FieldView fieldZrdw;

  @NonNull
  public final FieldView fieldZzlx;

  /**
   * The only FrameLayout reference; its lookup result is cast to FrameLayout on assignment in
   * bind, so a view of another class under this id throws ClassCastException instead of being
   * stored.
   */
  @NonNull
  public final FrameLayout frameDispose;

  /**
   * Bound from the resource id layout_button, which is spelled differently from this field; the
   * lookup in bind follows the id, so changes to the layout must keep that underscored id.
   */
  @NonNull
  public final LinearLayout layoutButton;

  /**
   * The three check containers are separate LinearLayout lookups, checked in city, country,
   * province order, which is also the order a missing-id error would report them.
   */
  @NonNull
  public final LinearLayout layoutCheckCity;

  @NonNull
  public final LinearLayout layoutCheckCountry;

  @NonNull
  public final LinearLayout layoutCheckProvince;

  @NonNull
  public final LinearLayout layoutTable;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvProvince;

  @NonNull
  public final TextView tvTitleCheck;

  /**
   * Typed as plain View, so a view of any class under this id, or under viewTable, satisfies the
   * lookup.
   */
  @NonNull
  public final View viewDispose;

  @NonNull
  public final View viewTable;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; each argument is
   * stored as is, which is why none of the public fields can hold null.
   */
  private ViewTaskNonFarm3DetailBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView btnViewSave, @NonNull ButtonView btnViewUpload,
      @NonNull FieldView fieldAreaZygd, @NonNull FieldView fieldAreaZylgq,
      @NonNull FieldView fieldAreaZyyn, @NonNull FieldView fieldBz, @NonNull FieldView fieldDl2,
      @NonNull FieldView fieldDl3, @NonNull FieldView fieldDl3Property, @NonNull FieldView fieldFssj,
      @NonNull FieldView fieldLgqzzlx, @NonNull FieldView fieldLstdkd, @NonNull FieldView fieldLstdlx,
      @NonNull FieldView fieldLxflhmj, @NonNull FieldView fieldSflgq, @NonNull FieldView fieldSflxflh,
      @NonNull FieldView fieldSshr, @NonNull FieldView fieldSshsj, @NonNull FieldView fieldSshyj,
      @NonNull FieldView fieldSsshr, @NonNull FieldView fieldSsshsj, @NonNull FieldView fieldSsshyj,
      @NonNull FieldView fieldXmc, @NonNull FieldView fieldXmmc, @NonNull FieldView fieldXmwz,
      @NonNull FieldView fieldXshr, @NonNull FieldView fieldXshsj, @NonNull FieldView fieldXshyj,
      @NonNull FieldView fieldXzmc, @NonNull FieldView fieldYplx, @NonNull FieldView fieldZrdw,
      @NonNull FieldView fieldZzlx, @NonNull FrameLayout frameDispose,
      @NonNull LinearLayout layoutButton, @NonNull LinearLayout layoutCheckCity,
      @NonNull LinearLayout layoutCheckCountry, @NonNull LinearLayout layoutCheckProvince,
      @NonNull LinearLayout layoutTable, @NonNull TextView tvCountry, @NonNull TextView tvProvince,
      @NonNull TextView tvTitleCheck, @NonNull View viewDispose, @NonNull View viewTable) {
    this.rootView = rootView;
    this.btnViewSave = btnViewSave;
    this.btnViewUpload = btnViewUpload;
    this.fieldAreaZygd = fieldAreaZygd;
    this.fieldAreaZylgq = fieldAreaZylgq;
    this.fieldAreaZyyn = fieldAreaZyyn;
    this.fieldBz = fieldBz;
    this.fieldDl2 = fieldDl2;
    this.fieldDl3 = fieldDl3;
    this.fieldDl3Property = fieldDl3Property;
    this.fieldFssj = fieldFssj;
    this.fieldLgqzzlx = fieldLgqzzlx;
    this.fieldLstdkd = fieldLstdkd;
    this.fieldLstdlx = fieldLstdlx;
    this.fieldLxflhmj = fieldLxflhmj;
    this.fieldSflgq = fieldSflgq;
    this.fieldSflxflh = fieldSflxflh;
    this.fieldSshr = fieldSshr;
    this.fieldSshsj = fieldSshsj;
    this.fieldSshyj = fieldSshyj;
    this.fieldSsshr = fieldSsshr;
    this.fieldSsshsj = fieldSsshsj;
    this.fieldSsshyj = fieldSsshyj;
    this.fieldXmc = fieldXmc;
    this.fieldXmmc = fieldXmmc;
    this.fieldXmwz = fieldXmwz;
    this.fieldXshr = fieldXshr;
    this.fieldXshsj = fieldXshsj;
    this.fieldXshyj = fieldXshyj;
    this.fieldXzmc = fieldXzmc;
    this.fieldYplx = fieldYplx;
    this.fieldZrdw = fieldZrdw;
    this.fieldZzlx = fieldZzlx;
    this.frameDispose = frameDispose;
    this.layoutButton = layoutButton;
    this.layoutCheckCity = layoutCheckCity;
    this.layoutCheckCountry = layoutCheckCountry;
    this.layoutCheckProvince = layoutCheckProvince;
    this.layoutTable = layoutTable;
    this.tvCountry = tvCountry;
    this.tvProvince = tvProvince;
    this.tvTitleCheck = tvTitleCheck;
    this.viewDispose = viewDispose;
    this.viewTable = viewTable;
  }

  /**
   * Returns the LinearLayout given to the constructor, the same view that bind received, so
   * callers add or attach this view rather than any of its children.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, so the root is built without a parent's layout parameters and
   * the caller must add getRoot to a container itself.
   */
  @NonNull
  public static ViewTaskNonFarm3DetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true needs a non-null parent, because addView is called on it
   * directly.
   */
  @NonNull
  public static ViewTaskNonFarm3DetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent; a non-null parent still supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.view_task_non_farm3_detail, parent, false);
    // Attaching by hand after inflation keeps root as the view handed to bind; if inflate attached
    // it, inflate would return parent and bind would receive the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view tree that already exists. It checks ids one after another in the fixed order
   * below and stops at the first one that is absent, so when several are missing this order
   * decides which id the error reports.
   */
  @NonNull
  public static ViewTaskNonFarm3DetailBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // id is reassigned before every lookup, so when a break leaves this block it still holds the
    // id that failed.
    missingId: {
      id = R.id.btnViewSave;
      // findChildViewById searches the views below rootView for the id and returns null when none
      // matches; the result is cast to the declared type, so a match of another class throws
      // ClassCastException rather than yielding null.
      ButtonView btnViewSave = ViewBindings.findChildViewById(rootView, id);
      if (btnViewSave == null) {
        break missingId;
      }

      id = R.id.btnViewUpload;
      ButtonView btnViewUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnViewUpload == null) {
        break missingId;
      }

      // Example: if both buttons are found but fieldAreaZygd is absent, id is R.id.fieldAreaZygd
      // at this break, and the exception message ends with that resource's name in the
      // package:id/fieldAreaZygd form that getResourceName returns.
      id = R.id.fieldAreaZygd;
      FieldView fieldAreaZygd = ViewBindings.findChildViewById(rootView, id);
      if (fieldAreaZygd == null) {
        break missingId;
      }

      id = R.id.fieldAreaZylgq;
      FieldView fieldAreaZylgq = ViewBindings.findChildViewById(rootView, id);
      if (fieldAreaZylgq == null) {
        break missingId;
      }

      id = R.id.fieldAreaZyyn;
      FieldView fieldAreaZyyn = ViewBindings.findChildViewById(rootView, id);
      if (fieldAreaZyyn == null) {
        break missingId;
      }

      id = R.id.fieldBz;
      FieldView fieldBz = ViewBindings.findChildViewById(rootView, id);
      if (fieldBz == null) {
        break missingId;
      }

      id = R.id.fieldDl2;
      FieldView fieldDl2 = ViewBindings.findChildViewById(rootView, id);
      if (fieldDl2 == null) {
        break missingId;
      }

      id = R.id.fieldDl3;
      FieldView fieldDl3 = ViewBindings.findChildViewById(rootView, id);
      if (fieldDl3 == null) {
        break missingId;
      }

      id = R.id.fieldDl3Property;
      FieldView fieldDl3Property = ViewBindings.findChildViewById(rootView, id);
      if (fieldDl3Property == null) {
        break missingId;
      }

      id = R.id.fieldFssj;
      FieldView fieldFssj = ViewBindings.findChildViewById(rootView, id);
      if (fieldFssj == null) {
        break missingId;
      }

      id = R.id.fieldLgqzzlx;
      FieldView fieldLgqzzlx = ViewBindings.findChildViewById(rootView, id);
      if (fieldLgqzzlx == null) {
        break missingId;
      }

      id = R.id.fieldLstdkd;
      FieldView fieldLstdkd = ViewBindings.findChildViewById(rootView, id);
      if (fieldLstdkd == null) {
        break missingId;
      }

      id = R.id.fieldLstdlx;
      FieldView fieldLstdlx = ViewBindings.findChildViewById(rootView, id);
      if (fieldLstdlx == null) {
        break missingId;
      }

      id = R.id.fieldLxflhmj;
      FieldView fieldLxflhmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldLxflhmj == null) {
        break missingId;
      }

      id = R.id.fieldSflgq;
      FieldView fieldSflgq = ViewBindings.findChildViewById(rootView, id);
      if (fieldSflgq == null) {
        break missingId;
      }

      id = R.id.fieldSflxflh;
      FieldView fieldSflxflh = ViewBindings.findChildViewById(rootView, id);
      if (fieldSflxflh == null) {
        break missingId;
      }

      id = R.id.fieldSshr;
      FieldView fieldSshr = ViewBindings.findChildViewById(rootView, id);
      if (fieldSshr == null) {
        break missingId;
      }

      id = R.id.fieldSshsj;
      FieldView fieldSshsj = ViewBindings.findChildViewById(rootView, id);
      if (fieldSshsj == null) {
        break missingId;
      }

      id = R.id.fieldSshyj;
      FieldView fieldSshyj = ViewBindings.findChildViewById(rootView, id);
      if (fieldSshyj == null) {
        break missingId;
      }

      id = R.id.fieldSsshr;
      FieldView fieldSsshr = ViewBindings.findChildViewById(rootView, id);
      if (fieldSsshr == null) {
        break missingId;
      }

      id = R.id.fieldSsshsj;
      FieldView fieldSsshsj = ViewBindings.findChildViewById(rootView, id);
      if (fieldSsshsj == null) {
        break missingId;
      }

      id = R.id.fieldSsshyj;
      FieldView fieldSsshyj = ViewBindings.findChildViewById(rootView, id);
      if (fieldSsshyj == null) {
        break missingId;
      }

      id = R.id.fieldXmc;
      FieldView fieldXmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldXmc == null) {
        break missingId;
      }

      id = R.id.fieldXmmc;
      FieldView fieldXmmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldXmmc == null) {
        break missingId;
      }

      id = R.id.fieldXmwz;
      FieldView fieldXmwz = ViewBindings.findChildViewById(rootView, id);
      if (fieldXmwz == null) {
        break missingId;
      }

      id = R.id.fieldXshr;
      FieldView fieldXshr = ViewBindings.findChildViewById(rootView, id);
      if (fieldXshr == null) {
        break missingId;
      }

      id = R.id.fieldXshsj;
      FieldView fieldXshsj = ViewBindings.findChildViewById(rootView, id);
      if (fieldXshsj == null) {
        break missingId;
      }

      id = R.id.fieldXshyj;
      FieldView fieldXshyj = ViewBindings.findChildViewById(rootView, id);
      if (fieldXshyj == null) {
        break missingId;
      }

      id = R.id.fieldXzmc;
      FieldView fieldXzmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldXzmc == null) {
        break missingId;
      }

      id = R.id.fieldYplx;
      FieldView fieldYplx = ViewBindings.findChildViewById(rootView, id);
      if (fieldYplx == null) {
        break missingId;
      }

      id = R.id.fieldZrdw;
      FieldView fieldZrdw = ViewBindings.findChildViewById(rootView, id);
      if (fieldZrdw == null) {
        break missingId;
      }

      id = R.id.fieldZzlx;
      FieldView fieldZzlx = ViewBindings.findChildViewById(rootView, id);
      if (fieldZzlx == null) {
        break missingId;
      }

      id = R.id.frameDispose;
      FrameLayout frameDispose = ViewBindings.findChildViewById(rootView, id);
      if (frameDispose == null) {
        break missingId;
      }

      id = R.id.layout_button;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutCheckCity;
      LinearLayout layoutCheckCity = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckCity == null) {
        break missingId;
      }

      id = R.id.layoutCheckCountry;
      LinearLayout layoutCheckCountry = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckCountry == null) {
        break missingId;
      }

      id = R.id.layoutCheckProvince;
      LinearLayout layoutCheckProvince = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckProvince == null) {
        break missingId;
      }

      id = R.id.layoutTable;
      LinearLayout layoutTable = ViewBindings.findChildViewById(rootView, id);
      if (layoutTable == null) {
        break missingId;
      }

      id = R.id.tvCountry;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tvProvince;
      TextView tvProvince = ViewBindings.findChildViewById(rootView, id);
      if (tvProvince == null) {
        break missingId;
      }

      id = R.id.tvTitleCheck;
      TextView tvTitleCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCheck == null) {
        break missingId;
      }

      id = R.id.viewDispose;
      View viewDispose = ViewBindings.findChildViewById(rootView, id);
      if (viewDispose == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every earlier check passed.
      id = R.id.viewTable;
      View viewTable = ViewBindings.findChildViewById(rootView, id);
      if (viewTable == null) {
        break missingId;
      }

      // The cast of rootView runs only after all lookups pass, so a root of the wrong class still
      // reports missing ids first and throws ClassCastException only when every child is present.
      return new ViewTaskNonFarm3DetailBinding((LinearLayout) rootView, btnViewSave, btnViewUpload,
          fieldAreaZygd, fieldAreaZylgq, fieldAreaZyyn, fieldBz, fieldDl2, fieldDl3,
          fieldDl3Property, fieldFssj, fieldLgqzzlx, fieldLstdkd, fieldLstdlx, fieldLxflhmj,
          fieldSflgq, fieldSflxflh, fieldSshr, fieldSshsj, fieldSshyj, fieldSsshr, fieldSsshsj,
          fieldSsshyj, fieldXmc, fieldXmmc, fieldXmwz, fieldXshr, fieldXshsj, fieldXshyj, fieldXzmc,
          fieldYplx, fieldZrdw, fieldZzlx, frameDispose, layoutButton, layoutCheckCity,
          layoutCheckCountry, layoutCheckProvince, layoutTable, tvCountry, tvProvince, tvTitleCheck,
          viewDispose, viewTable);
    }
    // Reached only through a break; getResourceName turns the numeric id left in id into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers of bind and of both inflate overloads
    // never receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
