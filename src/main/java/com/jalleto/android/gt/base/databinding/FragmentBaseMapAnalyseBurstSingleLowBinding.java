/*
 * Binds the fragment_base_map_analyse_burst_single_low layout, which has the same ten required
 * children and field names as the binding for fragment_base_map_analyse_burst_single but is a
 * different layout resource. Both inflate overloads build the tree from it and call bind. bind
 * resolves every child by ID in declaration order and returns the binding only when all ten exist;
 * otherwise it throws a NullPointerException naming the first ID not found.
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

public final class FragmentBaseMapAnalyseBurstSingleLowBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and reachable through getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ButtonView buttonView;

  @NonNull
  public final ImageView imgPageLeft;

  @NonNull
  public final ImageView imgPageRight;

  @NonNull
  public final LinearLayout layoutSecond;

  @NonNull
  public final LinearLayout layoutSelect;

  @NonNull
  public final LinearLayout layoutStart;

  @NonNull
  public final LinearLayout layoutVirtual;

  @NonNull
  public final RecyclerView recyclerView1;

  @NonNull
  public final RecyclerView recyclerView2;

  @NonNull
  public final TextView tvPage;

  /**
   * Private so that every instance comes from bind, where each argument has already been checked
   * for null.
   */
  private FragmentBaseMapAnalyseBurstSingleLowBinding(@NonNull RelativeLayout rootView,
      @NonNull ButtonView buttonView, @NonNull ImageView imgPageLeft,
      @NonNull ImageView imgPageRight, @NonNull LinearLayout layoutSecond,
      @NonNull LinearLayout layoutSelect, @NonNull LinearLayout layoutStart,
      @NonNull LinearLayout layoutVirtual, @NonNull RecyclerView recyclerView1,
      @NonNull RecyclerView recyclerView2, @NonNull TextView tvPage) {
    this.rootView = rootView;
    this.buttonView = buttonView;
    this.imgPageLeft = imgPageLeft;
    this.imgPageRight = imgPageRight;
    this.layoutSecond = layoutSecond;
    this.layoutSelect = layoutSelect;
    this.layoutStart = layoutStart;
    this.layoutVirtual = layoutVirtual;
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
  public static FragmentBaseMapAnalyseBurstSingleLowBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is detached and has no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapAnalyseBurstSingleLowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false only lets the inflater build layout params; the root
    // is added to parent by the explicit addView, and only when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_base_map_analyse_burst_single_low, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapAnalyseBurstSingleLowBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so breaking out leaves it naming the missing view. If only
    // tvPage is absent, the other nine lookups succeed first and the message names tvPage.
    missingId: {
      id = R.id.buttonView;
      // The result type is inferred from the variable, so a view with this ID but of another class
      // throws ClassCastException instead of breaking out.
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

      id = R.id.layoutSecond;
      LinearLayout layoutSecond = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecond == null) {
        break missingId;
      }

      id = R.id.layoutSelect;
      LinearLayout layoutSelect = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelect == null) {
        break missingId;
      }

      id = R.id.layoutStart;
      LinearLayout layoutStart = ViewBindings.findChildViewById(rootView, id);
      if (layoutStart == null) {
        break missingId;
      }

      id = R.id.layoutVirtual;
      LinearLayout layoutVirtual = ViewBindings.findChildViewById(rootView, id);
      if (layoutVirtual == null) {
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

      // The root cast throws ClassCastException for any root that is not a RelativeLayout.
      return new FragmentBaseMapAnalyseBurstSingleLowBinding((RelativeLayout) rootView, buttonView,
          imgPageLeft, imgPageRight, layoutSecond, layoutSelect, layoutStart, layoutVirtual,
          recyclerView1, recyclerView2, tvPage);
    }
    // Turns the numeric ID into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
