/*
 * Wraps the view_history_list_item layout by holding its root RelativeLayout, a LinearLayout,
 * three TextViews and a plain View. The inflate methods create the tree and delegate to bind. bind
 * checks the five IDs in order and returns an instance only when all of them are found, otherwise
 * throwing a NullPointerException with the missing resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;

public final class ViewHistoryListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvContent3;

  /**
   * viewLine is typed as View, so any widget carrying that ID satisfies the lookup, and callers
   * get only View methods on it.
   */
  @NonNull
  public final View viewLine;

  private ViewHistoryListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutContent, @NonNull TextView tvContent1,
      @NonNull TextView tvContent2, @NonNull TextView tvContent3, @NonNull View viewLine) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvContent3 = tvContent3;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHistoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is returned detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHistoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent reaches addView on null and throws, so callers that
    // attach must pass a parent.
    View root = inflater.inflate(R.layout.view_history_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHistoryListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before searching so the code after the block can report exactly
    // which view was absent. Example: if only tvContent2 is missing, layoutContent and tvContent1
    // resolve, the break happens at tvContent2, and tvContent3 and viewLine are never looked up.
    missingId: {
      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.tvContent1;
      TextView tvContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tvContent2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tvContent3;
      TextView tvContent3 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent3 == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException
      // even though all children were found.
      return new ViewHistoryListItemBinding((RelativeLayout) rootView, layoutContent, tvContent1,
          tvContent2, tvContent3, viewLine);
    }
    // getResourceName yields the qualified name such as "<package>:id/tvContent2" for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
