/*
 * Wraps the item_list_other layout by holding its root LinearLayout and ten required descendants:
 * three FieldViews, three TextViews, two LinearLayouts and two RecyclerViews. The single-argument
 * inflate forwards with no parent; the three-argument inflate inflates, optionally attaches, and
 * then hands the root to bind. bind checks the views one by one in declaration order and returns a
 * populated instance only when all ten exist. Otherwise it throws a NullPointerException naming
 * the first absent ID, so every public field is non-null on a returned binding.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.FieldView;

public final class ItemListOtherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FieldView fvOtherAddress1;

  /**
   * Despite the fv prefix shared with three FieldView fields, fvOtherDesc1 is typed TextView, and
   * callers get only the TextView API on it.
   */
  @NonNull
  public final TextView fvOtherDesc1;

  @NonNull
  public final FieldView fvOtherDirectorName;

  @NonNull
  public final FieldView fvOtherName1;

  @NonNull
  public final LinearLayout llOther1;

  @NonNull
  public final LinearLayout llOtherTitle1;

  /**
   * rlOtherPhoto1 and rlOtherVideo1 are exposed as bare RecyclerViews; nothing here sets an
   * adapter or layout manager on them, so that is left to callers.
   */
  @NonNull
  public final RecyclerView rlOtherPhoto1;

  @NonNull
  public final RecyclerView rlOtherVideo1;

  @NonNull
  public final TextView tvOtherDescTitle;

  @NonNull
  public final TextView tvOtherRecord1;

  private ItemListOtherBinding(@NonNull LinearLayout rootView,
      @NonNull FieldView fvOtherAddress1, @NonNull TextView fvOtherDesc1,
      @NonNull FieldView fvOtherDirectorName, @NonNull FieldView fvOtherName1,
      @NonNull LinearLayout llOther1, @NonNull LinearLayout llOtherTitle1,
      @NonNull RecyclerView rlOtherPhoto1, @NonNull RecyclerView rlOtherVideo1,
      @NonNull TextView tvOtherDescTitle, @NonNull TextView tvOtherRecord1) {
    this.rootView = rootView;
    this.fvOtherAddress1 = fvOtherAddress1;
    this.fvOtherDesc1 = fvOtherDesc1;
    this.fvOtherDirectorName = fvOtherDirectorName;
    this.fvOtherName1 = fvOtherName1;
    this.llOther1 = llOther1;
    this.llOtherTitle1 = llOtherTitle1;
    this.rlOtherPhoto1 = rlOtherPhoto1;
    this.rlOtherVideo1 = rlOtherVideo1;
    this.tvOtherDescTitle = tvOtherDescTitle;
    this.tvOtherRecord1 = tvOtherRecord1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to derive layout params from, so layout_
    // attributes on the XML root are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; when attachToParent is true the root is added afterwards
    // with addView, so a null parent combined with true fails with a NullPointerException.
    View root = inflater.inflate(R.layout.item_list_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListOtherBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with break. Because
    // id is updated before each lookup, it identifies which view was missing.
    missingId: {
      id = R.id.fvOtherAddress1;
      FieldView fvOtherAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (fvOtherAddress1 == null) {
        break missingId;
      }

      id = R.id.fvOtherDesc1;
      TextView fvOtherDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (fvOtherDesc1 == null) {
        break missingId;
      }

      id = R.id.fvOtherDirectorName;
      FieldView fvOtherDirectorName = ViewBindings.findChildViewById(rootView, id);
      if (fvOtherDirectorName == null) {
        break missingId;
      }

      id = R.id.fvOtherName1;
      FieldView fvOtherName1 = ViewBindings.findChildViewById(rootView, id);
      if (fvOtherName1 == null) {
        break missingId;
      }

      id = R.id.llOther1;
      LinearLayout llOther1 = ViewBindings.findChildViewById(rootView, id);
      if (llOther1 == null) {
        break missingId;
      }

      id = R.id.llOtherTitle1;
      LinearLayout llOtherTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (llOtherTitle1 == null) {
        break missingId;
      }

      id = R.id.rlOtherPhoto1;
      RecyclerView rlOtherPhoto1 = ViewBindings.findChildViewById(rootView, id);
      if (rlOtherPhoto1 == null) {
        break missingId;
      }

      id = R.id.rlOtherVideo1;
      RecyclerView rlOtherVideo1 = ViewBindings.findChildViewById(rootView, id);
      if (rlOtherVideo1 == null) {
        break missingId;
      }

      id = R.id.tvOtherDescTitle;
      TextView tvOtherDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherDescTitle == null) {
        break missingId;
      }

      // Lookups run in field order, so only the first gap is reported. Example: if both llOther1
      // and tvOtherRecord1 are missing, the exception names llOther1 and the tvOtherRecord1 lookup
      // never runs.
      id = R.id.tvOtherRecord1;
      TextView tvOtherRecord1 = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherRecord1 == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or the cast throws ClassCastException after all ten
      // lookups have succeeded.
      return new ItemListOtherBinding((LinearLayout) rootView, fvOtherAddress1, fvOtherDesc1,
          fvOtherDirectorName, fvOtherName1, llOther1, llOtherTitle1, rlOtherPhoto1, rlOtherVideo1,
          tvOtherDescTitle, tvOtherRecord1);
    }
    // getResourceName returns the full package:type/entry form, so the message reads like "Missing
    // required view with ID: <package>:id/llOther1". The local String may reuse the label's name
    // because Java keeps labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
