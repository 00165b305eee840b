/*
 * Binds the fragment_base_map_analyse_burst_multi layout, a RelativeLayout whose eight required
 * children are a ButtonView, two ImageViews, two LinearLayouts, two RecyclerViews and a TextView.
 * The inflate overloads create the tree and delegate to bind. bind resolves each child by ID in a
 * fixed order and builds the binding only when all eight exist; otherwise it throws a
 * NullPointerException that names the first absent ID.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.view.ButtonView;

public final class FragmentBaseMapAnalyseBurstMultiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ButtonView buttonView;

  @NonNull
  public final ImageView imgPageLeft;

  @NonNull
  public final ImageView imgPageRight;

  @NonNull
  public final LinearLayout layoutAnalyse;

  @NonNull
  public final LinearLayout layoutSelect;

  @NonNull
  public final RecyclerView recyclerView1;

  @NonNull
  public final RecyclerView recyclerView2;

  @NonNull
  public final TextView tvPage;

  private FragmentBaseMapAnalyseBurstMultiBinding(@NonNull RelativeLayout rootView,
      @NonNull ButtonView buttonView, @NonNull ImageView imgPageLeft,
      @NonNull ImageView imgPageRight, @NonNull LinearLayout layoutAnalyse,
      @NonNull LinearLayout layoutSelect, @NonNull RecyclerView recyclerView1,
      @NonNull RecyclerView recyclerView2, @NonNull TextView tvPage) {
    this.rootView = rootView;
    this.buttonView = buttonView;
    this.imgPageLeft = imgPageLeft;
    this.imgPageRight = imgPageRight;
    this.layoutAnalyse = layoutAnalyse;
    this.layoutSelect = layoutSelect;
    this.recyclerView1 = recyclerView1;
    this.recyclerView2 = recyclerView2;
    this.tvPage = tvPage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseMapAnalyseBurstMultiBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for building a detached tree: no parent supplies layout params and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapAnalyseBurstMultiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params, never to attach. addView runs only
    // when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_base_map_analyse_burst_multi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapAnalyseBurstMultiBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so after a break it still names the view that was not
    // found. Later lookups are skipped, so only the first missing ID in this order is reported.
    missingId: {
      id = R.id.buttonView;
      // findChildViewById infers its return type from the variable, so a view with this ID but a
      // different class fails with ClassCastException rather than yielding null.
      ButtonView buttonView = ViewBindings.findChildViewById(rootView, id);
      if (buttonView == null) {
        break missingId;
      }

      id = R.id.imgPageLeft;
      ImageView imgPageLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgPageLeft == null) {
        break missingId;
      }

      id = R.id.imgPageRight;
      ImageView imgPageRight = ViewBindings.findChildViewById(rootView, id);
      if (imgPageRight == null) {
        break missingId;
      }

      id = R.id.layoutAnalyse;
      LinearLayout layoutAnalyse = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnalyse == null) {
        break missingId;
      }

      id = R.id.layoutSelect;
      LinearLayout layoutSelect = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelect == null) {
        break missingId;
      }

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

      id = R.id.tvPage;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, so a different root type throws
      // ClassCastException only after all children were found.
      return new FragmentBaseMapAnalyseBurstMultiBinding((RelativeLayout) rootView, buttonView,
          imgPageLeft, imgPageRight, layoutAnalyse, layoutSelect, recyclerView1, recyclerView2,
          tvPage);
    }
    // getResourceName converts the numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
