/*
 * Binds the activity_home_more_item layout, a LinearLayout root holding one MoreGroupView, to a
 * typed field. inflate builds the tree and bind finds the single child, throwing if it is absent.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.app.land.zhej.more.MoreGroupView;

public final class ActivityHomeMoreItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MoreGroupView moreGroupView;

  private ActivityHomeMoreItemBinding(@NonNull LinearLayout rootView,
      @NonNull MoreGroupView moreGroupView) {
    this.rootView = rootView;
    this.moreGroupView = moreGroupView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeMoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag returns the new root instead of the parent; attaching, if requested, is done
    // right after.
    View root = inflater.inflate(R.layout.activity_home_more_item, parent, false);
    // Calling with attachToParent true and a null parent throws a NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeMoreItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With only one lookup, a break here always means moreGroupView was not found.
    missingId: {
      id = R.id.moreGroupView;
      MoreGroupView moreGroupView = ViewBindings.findChildViewById(rootView, id);
      if (moreGroupView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityHomeMoreItemBinding((LinearLayout) rootView, moreGroupView);
    }
    // getResourceName turns the id into a name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
