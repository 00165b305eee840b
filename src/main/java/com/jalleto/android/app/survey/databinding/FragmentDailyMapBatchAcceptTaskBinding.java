/*
 * Holds typed, non-null references to the seven child views of the
 * fragment_daily_map_batch_accept_task layout under its CoordinatorLayout root. inflate builds the
 * tree from that layout and passes it to bind. bind looks up each id in order and throws a
 * NullPointerException naming the first id it cannot find. It builds an instance only when every
 * view is present.
 */
package com.jalleto.android.app.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.survey.R;

public final class FragmentDailyMapBatchAcceptTaskBinding implements ViewBinding {
  /**
   * Root of the tree, exposed through getRoot typed as CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout layoutAccept;

  @NonNull
  public final LinearLayout layoutClear;

  @NonNull
  public final LinearLayout layoutListData;

  @NonNull
  public final RelativeLayout layoutRight;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as plain View, so any widget carrying the viewShow id satisfies bind without a type
   * mismatch.
   */
  @NonNull
  public final View viewShow;

  private FragmentDailyMapBatchAcceptTaskBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView imgBack, @NonNull LinearLayout layoutAccept,
      @NonNull LinearLayout layoutClear, @NonNull LinearLayout layoutListData,
      @NonNull RelativeLayout layoutRight, @NonNull RecyclerView recyclerView,
      @NonNull View viewShow) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.layoutAccept = layoutAccept;
    this.layoutClear = layoutClear;
    this.layoutListData = layoutListData;
    this.layoutRight = layoutRight;
    this.recyclerView = recyclerView;
    this.viewShow = viewShow;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDailyMapBatchAcceptTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root's layout params are not derived from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDailyMapBatchAcceptTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; attaching waits for the next step, and attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_daily_map_batch_accept_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDailyMapBatchAcceptTaskBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it names the missing view; for
      // example, if imgBack is present and layoutClear is absent, the message names layoutClear.
      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.layoutAccept;
      LinearLayout layoutAccept = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccept == null) {
        break missingId;
      }

      id = R.id.layoutClear;
      LinearLayout layoutClear = ViewBindings.findChildViewById(rootView, id);
      if (layoutClear == null) {
        break missingId;
      }

      id = R.id.layoutListData;
      LinearLayout layoutListData = ViewBindings.findChildViewById(rootView, id);
      if (layoutListData == null) {
        break missingId;
      }

      id = R.id.layoutRight;
      RelativeLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutRight == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.viewShow;
      View viewShow = ViewBindings.findChildViewById(rootView, id);
      if (viewShow == null) {
        break missingId;
      }

      // The root cast comes after every lookup, so a root that is not a CoordinatorLayout throws
      // ClassCastException only once all seven children are found.
      return new FragmentDailyMapBatchAcceptTaskBinding((CoordinatorLayout) rootView, imgBack,
          layoutAccept, layoutClear, layoutListData, layoutRight, recyclerView, viewShow);
    }
    // The name comes back in package:id/name form and is appended to the message, so a missing
    // viewShow reads Missing required view with ID: followed by the package and id/viewShow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
