/*
 * Holds typed references to the views of the fragment_base_task_list layout: a RelativeLayout root
 * and sixteen child views. inflate creates the tree from the layout and forwards it to bind. bind
 * looks up each child by ID and either builds the holder or throws NullPointerException naming the
 * first ID it could not find. Every lookup must succeed first, so every public field of a returned
 * holder is non-null and, being final, keeps pointing at the same view.
 */
package com.jalleto.android.app.land.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.component.CustomSmartRefreshLayout;

public final class FragmentBaseTaskListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up through R.id.btn_back, the one ID here whose name differs from its field name.
   * Renaming either side needs the lookup in bind kept in step.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final EditText etSearchShow;

  @NonNull
  public final ImageView imgMap;

  @NonNull
  public final ImageView imgSearchType;

  @NonNull
  public final LinearLayout layoutListBottom;

  @NonNull
  public final LinearLayout layoutSearchType;

  @NonNull
  public final LinearLayout layoutSelector;

  @NonNull
  public final LinearLayout layoutTab;

  @NonNull
  public final LinearLayout layoutText;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as CustomSmartRefreshLayout, so the view under the refreshLayout ID must be of that
   * class or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final CustomSmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvSearchType;

  /**
   * Both this and viewSelector are typed only as View, so callers need a cast to use anything
   * beyond View methods.
   */
  @NonNull
  public final View viewImmersion;

  @NonNull
  public final View viewSelector;

  /**
   * Private, so holders are created only by bind once all sixteen lookups have returned non-null
   * views.
   */
  private FragmentBaseTaskListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull EditText etSearchShow, @NonNull ImageView imgMap, @NonNull ImageView imgSearchType,
      @NonNull LinearLayout layoutListBottom, @NonNull LinearLayout layoutSearchType,
      @NonNull LinearLayout layoutSelector, @NonNull LinearLayout layoutTab,
      @NonNull LinearLayout layoutText, @NonNull LinearLayout layoutTop,
      @NonNull RecyclerView recyclerView, @NonNull CustomSmartRefreshLayout refreshLayout,
      @NonNull TextView tvHint, @NonNull TextView tvSearchType, @NonNull View viewImmersion,
      @NonNull View viewSelector) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.etSearchShow = etSearchShow;
    this.imgMap = imgMap;
    this.imgSearchType = imgSearchType;
    this.layoutListBottom = layoutListBottom;
    this.layoutSearchType = layoutSearchType;
    this.layoutSelector = layoutSelector;
    this.layoutTab = layoutTab;
    this.layoutText = layoutText;
    this.layoutTop = layoutTop;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvHint = tvHint;
    this.tvSearchType = tvSearchType;
    this.viewImmersion = viewImmersion;
    this.viewSelector = viewSelector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches with addView afterwards, so attachToParent
    // true with a null parent is not allowed.
    View root = inflater.inflate(R.layout.fragment_base_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseTaskListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for failures. Each null result breaks out while id
    // still holds the searched ID, so lookup order sets which ID is reported if several are
    // missing.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.etSearchShow;
      EditText etSearchShow = ViewBindings.findChildViewById(rootView, id);
      if (etSearchShow == null) {
        break missingId;
      }

      id = R.id.imgMap;
      ImageView imgMap = ViewBindings.findChildViewById(rootView, id);
      if (imgMap == null) {
        break missingId;
      }

      id = R.id.imgSearchType;
      ImageView imgSearchType = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchType == null) {
        break missingId;
      }

      id = R.id.layoutListBottom;
      LinearLayout layoutListBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutListBottom == null) {
        break missingId;
      }

      id = R.id.layoutSearchType;
      LinearLayout layoutSearchType = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchType == null) {
        break missingId;
      }

      id = R.id.layoutSelector;
      LinearLayout layoutSelector = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelector == null) {
        break missingId;
      }

      id = R.id.layoutTab;
      LinearLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.layoutText;
      LinearLayout layoutText = ViewBindings.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      // Found by ID below the root, not by position, so moving it between containers in the layout
      // does not change how it is bound.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      CustomSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvSearchType;
      TextView tvSearchType = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchType == null) {
        break missingId;
      }

      id = R.id.viewImmersion;
      View viewImmersion = ViewBindings.findChildViewById(rootView, id);
      if (viewImmersion == null) {
        break missingId;
      }

      id = R.id.viewSelector;
      View viewSelector = ViewBindings.findChildViewById(rootView, id);
      if (viewSelector == null) {
        break missingId;
      }

      // The root is cast last, after all child lookups. A root that is not a RelativeLayout throws
      // ClassCastException here instead of the missing-ID error.
      return new FragmentBaseTaskListBinding((RelativeLayout) rootView, btnBack, etSearchShow,
          imgMap, imgSearchType, layoutListBottom, layoutSearchType, layoutSelector, layoutTab,
          layoutText, layoutTop, recyclerView, refreshLayout, tvHint, tvSearchType, viewImmersion,
          viewSelector);
    }
    // Example: if the layout has every view except tvHint, the block breaks at the tvHint check
    // and id equals R.id.tvHint. The message is then the fixed prefix followed by that ID's
    // resource name, which ends in id/tvHint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
