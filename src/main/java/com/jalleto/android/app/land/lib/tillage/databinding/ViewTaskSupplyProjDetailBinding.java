/*
 * Binds the layout view_task_supply_proj_detail to typed references: a LinearLayout root holding
 * nine FieldViews, six TextViews, one LinearLayout, one RelativeLayout and one RecyclerView. Both
 * inflate overloads finish in bind, which finds each view by id in a fixed order and throws on the
 * first one missing. A returned instance therefore always has all eighteen references set. They
 * are final and assigned once, so the object carries no changing state, and getRoot gives the tree
 * back for display.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.FieldView;

public final class ViewTaskSupplyProjDetailBinding implements ViewBinding {
  /**
   * Holds the argument of bind after a cast to LinearLayout, so the layout must use a LinearLayout
   * at its top.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both button fields are plain TextViews here, so the layout elements with these ids must be
   * TextView or a subclass; any other type fails with a ClassCastException when the lookup result
   * is assigned.
   */
  @NonNull
  public final TextView btnViewCancel;

  @NonNull
  public final TextView btnViewUpload;

  @NonNull
  public final FieldView fieldBlxhfqsj;

  @NonNull
  public final FieldView fieldBlxhjssj;

  @NonNull
  public final FieldView fieldGhjd;

  @NonNull
  public final FieldView fieldHgsmj;

  @NonNull
  public final FieldView fieldTzgzmj;

  @NonNull
  public final FieldView fieldXmmc;

  @NonNull
  public final FieldView fieldXzgdmj;

  @NonNull
  public final FieldView fieldXzhdmj;

  @NonNull
  public final FieldView fieldXzstmj;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final RelativeLayout layoutOrderResult;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvAllPoit;

  @NonNull
  public final TextView tvOrderDate;

  @NonNull
  public final TextView tvOrderRemark;

  @NonNull
  public final TextView tvOrderResult;

  /**
   * Private, so instances come only through bind, which has already checked every argument against
   * null.
   */
  private ViewTaskSupplyProjDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnViewCancel, @NonNull TextView btnViewUpload,
      @NonNull FieldView fieldBlxhfqsj, @NonNull FieldView fieldBlxhjssj,
      @NonNull FieldView fieldGhjd, @NonNull FieldView fieldHgsmj, @NonNull FieldView fieldTzgzmj,
      @NonNull FieldView fieldXmmc, @NonNull FieldView fieldXzgdmj, @NonNull FieldView fieldXzhdmj,
      @NonNull FieldView fieldXzstmj, @NonNull LinearLayout layoutButton,
      @NonNull RelativeLayout layoutOrderResult, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvAllPoit, @NonNull TextView tvOrderDate, @NonNull TextView tvOrderRemark,
      @NonNull TextView tvOrderResult) {
    this.rootView = rootView;
    this.btnViewCancel = btnViewCancel;
    this.btnViewUpload = btnViewUpload;
    this.fieldBlxhfqsj = fieldBlxhfqsj;
    this.fieldBlxhjssj = fieldBlxhjssj;
    this.fieldGhjd = fieldGhjd;
    this.fieldHgsmj = fieldHgsmj;
    this.fieldTzgzmj = fieldTzgzmj;
    this.fieldXmmc = fieldXmmc;
    this.fieldXzgdmj = fieldXzgdmj;
    this.fieldXzhdmj = fieldXzhdmj;
    this.fieldXzstmj = fieldXzstmj;
    this.layoutButton = layoutButton;
    this.layoutOrderResult = layoutOrderResult;
    this.recyclerView = recyclerView;
    this.tvAllPoit = tvAllPoit;
    this.tvOrderDate = tvOrderDate;
    this.tvOrderRemark = tvOrderRemark;
    this.tvOrderResult = tvOrderResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout params from the XML are not applied and
   * nothing is attached.
   */
  @NonNull
  public static ViewTaskSupplyProjDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTaskSupplyProjDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflater's return value as the layout root instead of the
    // parent; the parent is used only to build layout params.
    View root = inflater.inflate(R.layout.view_task_supply_proj_detail, parent, false);
    // A null parent combined with attachToParent true throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTaskSupplyProjDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Each id is set just before its lookup, so after a break it holds the first missing view in
    // this order; if all three btnView and field lookups pass but fieldBlxhfqsj is absent, the
    // error names fieldBlxhfqsj and nothing after it is looked up.
    missingId: {
      id = R.id.btnViewCancel;
      TextView btnViewCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnViewCancel == null) {
        break missingId;
      }

      id = R.id.btnViewUpload;
      TextView btnViewUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnViewUpload == null) {
        break missingId;
      }

      id = R.id.fieldBlxhfqsj;
      FieldView fieldBlxhfqsj = ViewBindings.findChildViewById(rootView, id);
      if (fieldBlxhfqsj == null) {
        break missingId;
      }

      id = R.id.fieldBlxhjssj;
      FieldView fieldBlxhjssj = ViewBindings.findChildViewById(rootView, id);
      if (fieldBlxhjssj == null) {
        break missingId;
      }

      id = R.id.fieldGhjd;
      FieldView fieldGhjd = ViewBindings.findChildViewById(rootView, id);
      if (fieldGhjd == null) {
        break missingId;
      }

      id = R.id.fieldHgsmj;
      FieldView fieldHgsmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldHgsmj == null) {
        break missingId;
      }

      id = R.id.fieldTzgzmj;
      FieldView fieldTzgzmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldTzgzmj == null) {
        break missingId;
      }

      id = R.id.fieldXmmc;
      FieldView fieldXmmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldXmmc == null) {
        break missingId;
      }

      id = R.id.fieldXzgdmj;
      FieldView fieldXzgdmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldXzgdmj == null) {
        break missingId;
      }

      id = R.id.fieldXzhdmj;
      FieldView fieldXzhdmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldXzhdmj == null) {
        break missingId;
      }

      id = R.id.fieldXzstmj;
      FieldView fieldXzstmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldXzstmj == null) {
        break missingId;
      }

      // The layout ids mix snake case (layout_button, layout_order_result, tv_allPoit) with camel
      // case; the fields use camel case throughout, but the lookups must match the XML ids
      // exactly.
      id = R.id.layout_button;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layout_order_result;
      RelativeLayout layoutOrderResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderResult == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_allPoit;
      TextView tvAllPoit = ViewBindings.findChildViewById(rootView, id);
      if (tvAllPoit == null) {
        break missingId;
      }

      id = R.id.tv_order_date;
      TextView tvOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderDate == null) {
        break missingId;
      }

      id = R.id.tv_order_remark;
      TextView tvOrderRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderRemark == null) {
        break missingId;
      }

      id = R.id.tv_order_result;
      TextView tvOrderResult = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderResult == null) {
        break missingId;
      }

      // Runs only when all eighteen lookups return non-null; the cast of rootView is the one check
      // still left.
      return new ViewTaskSupplyProjDetailBinding((LinearLayout) rootView, btnViewCancel,
          btnViewUpload, fieldBlxhfqsj, fieldBlxhjssj, fieldGhjd, fieldHgsmj, fieldTzgzmj, fieldXmmc,
          fieldXzgdmj, fieldXzhdmj, fieldXzstmj, layoutButton, layoutOrderResult, recyclerView,
          tvAllPoit, tvOrderDate, tvOrderRemark, tvOrderResult);
    }
    // Turns the int id into its package:type/entry name so the message is readable; an id that no
    // resource carries would throw Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
