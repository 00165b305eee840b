/*
 * Holds typed, non-null references to the views of the fragment_base_task_list_survey layout,
 * whose root is a DrawerLayout. inflate builds the tree from that layout and hands it to bind, and
 * bind can also be called on an existing tree. bind resolves the ids in a fixed order and stops at
 * the first one it cannot find, reporting that id in a NullPointerException. Only when every
 * lookup succeeds does it build an instance through the private constructor. layoutDrawer is not
 * looked up but is taken from the root itself, so it and getRoot refer to the same object.
 */
package com.jalleto.android.app.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.base.component.CustomSmartRefreshLayout;
import com.jalleto.android.app.survey.R;

public final class FragmentBaseTaskListSurveyBinding implements ViewBinding {
  /**
   * The same object as layoutDrawer; getRoot returns it typed as DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Looked up under the id btn_find, so unlike the other fields its name is not spelled the same
   * as its id.
   */
  @NonNull
  public final TextView btnFind;

  @NonNull
  public final EditText etSearchShow;

  @NonNull
  public final FrameLayout frameDrawerRight;

  @NonNull
  public final ImageView imgMap;

  @NonNull
  public final ImageView imgSearch;

  /**
   * Holds the root view cast to DrawerLayout, not a child found by id.
   */
  @NonNull
  public final DrawerLayout layoutDrawer;

  @NonNull
  public final RelativeLayout layoutDrawerRight;

  @NonNull
  public final LinearLayout layoutListBottom;

  @NonNull
  public final LinearLayout layoutRegion;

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

  @NonNull
  public final CustomSmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvRegion;

  @NonNull
  public final View viewImmersion;

  @NonNull
  public final View viewSelector;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so none of these fields
   * is null on a built instance.
   */
  private FragmentBaseTaskListSurveyBinding(@NonNull DrawerLayout rootView,
      @NonNull TextView btnFind, @NonNull EditText etSearchShow,
      @NonNull FrameLayout frameDrawerRight, @NonNull ImageView imgMap, @NonNull ImageView imgSearch,
      @NonNull DrawerLayout layoutDrawer, @NonNull RelativeLayout layoutDrawerRight,
      @NonNull LinearLayout layoutListBottom, @NonNull LinearLayout layoutRegion,
      @NonNull LinearLayout layoutSelector, @NonNull LinearLayout layoutTab,
      @NonNull LinearLayout layoutText, @NonNull LinearLayout layoutTop,
      @NonNull RecyclerView recyclerView, @NonNull CustomSmartRefreshLayout refreshLayout,
      @NonNull TextView tvHint, @NonNull TextView tvRegion, @NonNull View viewImmersion,
      @NonNull View viewSelector) {
    this.rootView = rootView;
    this.btnFind = btnFind;
    this.etSearchShow = etSearchShow;
    this.frameDrawerRight = frameDrawerRight;
    this.imgMap = imgMap;
    this.imgSearch = imgSearch;
    this.layoutDrawer = layoutDrawer;
    this.layoutDrawerRight = layoutDrawerRight;
    this.layoutListBottom = layoutListBottom;
    this.layoutRegion = layoutRegion;
    this.layoutSelector = layoutSelector;
    this.layoutTab = layoutTab;
    this.layoutText = layoutText;
    this.layoutTop = layoutTop;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvHint = tvHint;
    this.tvRegion = tvRegion;
    this.viewImmersion = viewImmersion;
    this.viewSelector = viewSelector;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseTaskListSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root has no container from which to derive layout params, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseTaskListSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build fitting layout params while attaching is deferred; a
    // true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_base_task_list_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseTaskListSurveyBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it holds the first missing id; with
      // both imgMap and tvHint absent, only imgMap is reported because it is checked first.
      id = R.id.btn_find;
      TextView btnFind = ViewBindings.findChildViewById(rootView, id);
      if (btnFind == null) {
        break missingId;
      }

      id = R.id.etSearchShow;
      EditText etSearchShow = ViewBindings.findChildViewById(rootView, id);
      if (etSearchShow == null) {
        break missingId;
      }

      id = R.id.frameDrawerRight;
      FrameLayout frameDrawerRight = ViewBindings.findChildViewById(rootView, id);
      if (frameDrawerRight == null) {
        break missingId;
      }

      id = R.id.imgMap;
      ImageView imgMap = ViewBindings.findChildViewById(rootView, id);
      if (imgMap == null) {
        break missingId;
      }

      id = R.id.imgSearch;
      ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root that is not a DrawerLayout throws
      // ClassCastException here, before layoutDrawerRight and the later ids are checked, while a
      // missing btn_find through imgSearch is still reported first.
      DrawerLayout layoutDrawer = (DrawerLayout) rootView;

      id = R.id.layoutDrawerRight;
      RelativeLayout layoutDrawerRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutDrawerRight == null) {
        break missingId;
      }

      id = R.id.layoutListBottom;
      LinearLayout layoutListBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutListBottom == null) {
        break missingId;
      }

      id = R.id.layoutRegion;
      LinearLayout layoutRegion = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegion == null) {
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

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      // The lookup is generic, so a view with this id that is not a CustomSmartRefreshLayout fails
      // with ClassCastException on assignment instead of reaching the null check.
      CustomSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvRegion;
      TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegion == null) {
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

      // rootView is cast again for the root field and is the same object already held as
      // layoutDrawer.
      return new FragmentBaseTaskListSurveyBinding((DrawerLayout) rootView, btnFind, etSearchShow,
          frameDrawerRight, imgMap, imgSearch, layoutDrawer, layoutDrawerRight, layoutListBottom,
          layoutRegion, layoutSelector, layoutTab, layoutText, layoutTop, recyclerView, refreshLayout,
          tvHint, tvRegion, viewImmersion, viewSelector);
    }
    // getResourceName gives the package:id/name form, so a missing tvHint is reported as Missing
    // required view with ID: followed by the package name and id/tvHint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
