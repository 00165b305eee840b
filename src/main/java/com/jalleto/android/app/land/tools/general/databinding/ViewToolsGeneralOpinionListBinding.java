/*
 * Holds typed references to three views in the view_tools_general_opinion_list layout, whose root
 * is a LinearLayout. inflate creates the tree and calls bind. bind looks up llList, tvGroup and
 * viewLine in that order and throws a NullPointerException naming the first that is missing. The
 * binding is built only after all three are found, and its fields never change afterwards.
 */
package com.jalleto.android.app.land.tools.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.tools.general.R;

public final class ViewToolsGeneralOpinionListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llList;

  @NonNull
  public final TextView tvGroup;

  @NonNull
  public final View viewLine;

  private ViewToolsGeneralOpinionListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llList, @NonNull TextView tvGroup, @NonNull View viewLine) {
    this.rootView = rootView;
    this.llList = llList;
    this.tvGroup = tvGroup;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolsGeneralOpinionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolsGeneralOpinionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets LayoutInflater size the root from it without attaching, so the returned
    // binding always wraps the inflated root.
    View root = inflater.inflate(R.layout.view_tools_general_opinion_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolsGeneralOpinionListBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Order matters for the error: if llList and tvGroup are both missing, only llList is
      // reported, because the block is left at the first null.
      id = R.id.llList;
      LinearLayout llList = ViewBindings.findChildViewById(rootView, id);
      if (llList == null) {
        break missingId;
      }

      id = R.id.tvGroup;
      TextView tvGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.viewLine;
      // Unlike the two lookups above, this one cannot fail on type, since every view is a View.
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast of the root throws ClassCastException if the layout's root is not a LinearLayout.
      return new ViewToolsGeneralOpinionListBinding((LinearLayout) rootView, llList, tvGroup,
          viewLine);
    }
    // Builds the message from the resource name of whichever id was last assigned, that is, the
    // first one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
