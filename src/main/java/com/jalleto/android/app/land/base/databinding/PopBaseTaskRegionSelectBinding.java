/*
 * Wraps the pop_base_task_region_select layout: a LinearLayout root, five LinearLayout children,
 * three RecyclerViews and a plain View, each found once by id. inflate builds the view tree and
 * hands it to bind, which checks the nine children in declaration order. It builds the object only
 * when all of them are present and otherwise throws. Callers then reach children through the final
 * fields without further lookups.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;

public final class PopBaseTaskRegionSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutClear;

  @NonNull
  public final LinearLayout layoutConfirm;

  @NonNull
  public final LinearLayout layoutShow2;

  @NonNull
  public final LinearLayout layoutShow3;

  @NonNull
  public final RecyclerView recyclerView1;

  @NonNull
  public final RecyclerView recyclerView2;

  @NonNull
  public final RecyclerView recyclerView3;

  @NonNull
  public final View viewBottom;

  private PopBaseTaskRegionSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutButton, @NonNull LinearLayout layoutClear,
      @NonNull LinearLayout layoutConfirm, @NonNull LinearLayout layoutShow2,
      @NonNull LinearLayout layoutShow3, @NonNull RecyclerView recyclerView1,
      @NonNull RecyclerView recyclerView2, @NonNull RecyclerView recyclerView3,
      @NonNull View viewBottom) {
    this.rootView = rootView;
    this.layoutButton = layoutButton;
    this.layoutClear = layoutClear;
    this.layoutConfirm = layoutConfirm;
    this.layoutShow2 = layoutShow2;
    this.layoutShow3 = layoutShow3;
    this.recyclerView1 = recyclerView1;
    this.recyclerView2 = recyclerView2;
    this.recyclerView3 = recyclerView3;
    this.viewBottom = viewBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopBaseTaskRegionSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with a null parent and no attach, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopBaseTaskRegionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater so it returns the layout root rather than the parent;
    // attaching, when requested, happens through addView, and bind still receives the inflated
    // root.
    View root = inflater.inflate(R.layout.pop_base_task_region_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopBaseTaskRegionSelectBinding bind(@NonNull View rootView) {
    // Any missing child breaks out to the shared error below.
    int id;
    // Lookups run in field order, and id is updated before each one, so a break leaves it pointing
    // at the first missing view; for example, if layoutShow3 is absent and the four views before
    // it are present, the error reports layoutShow3.
    missingId: {
      id = R.id.layoutButton;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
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

      id = R.id.layoutShow2;
      LinearLayout layoutShow2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutShow2 == null) {
        break missingId;
      }

      id = R.id.layoutShow3;
      LinearLayout layoutShow3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutShow3 == null) {
        break missingId;
      }

      // The lookup helper is generic and the result is typed by the assignment target, so a view
      // with this id but of another class fails with a ClassCastException.
      id = R.id.recyclerView1;
      RecyclerView recyclerView1 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView1 == null) {
        break missingId;
      }

      id = R.id.recyclerView2;
      RecyclerView recyclerView2 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView2 == null) {
        break missingId;
      }

      id = R.id.recyclerView3;
      RecyclerView recyclerView3 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView3 == null) {
        break missingId;
      }

      id = R.id.viewBottom;
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      // All nine children exist here; the root cast assumes the layout's top element is a
      // LinearLayout.
      return new PopBaseTaskRegionSelectBinding((LinearLayout) rootView, layoutButton, layoutClear,
          layoutConfirm, layoutShow2, layoutShow3, recyclerView1, recyclerView2, recyclerView3,
          viewBottom);
    }
    // Shared failure path: it converts the remembered id to its resource name and throws
    // NullPointerException, so a partial binding is never returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
