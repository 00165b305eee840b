/*
 * Binds the fragment_base_map_analyse_burst_single layout: a RelativeLayout root with ten required
 * children, namely a ButtonView, two ImageViews, four LinearLayouts, two RecyclerViews and a
 * TextView. Both inflate overloads end in bind. bind checks the children one by one in declaration
 * order and either returns a binding holding every reference or throws a NullPointerException
 * naming the first ID it could not find.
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

public final class FragmentBaseMapAnalyseBurstSingleBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as RelativeLayout rather than plain View.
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
   * Only bind calls this, passing views already checked for null, which is what the NonNull
   * annotations on the public fields rely on.
   */
  private FragmentBaseMapAnalyseBurstSingleBinding(@NonNull RelativeLayout rootView,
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
  public static FragmentBaseMapAnalyseBurstSingleBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapAnalyseBurstSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent only shapes
    // layout params. The explicit addView below attaches when requested and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_base_map_analyse_burst_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapAnalyseBurstSingleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a single exit for every failed lookup: id is updated before each
    // search, so after a break it holds the missing ID. For example, if layoutStart is absent,
    // buttonView through layoutSelect are found, the break fires, and the message names
    // layoutStart.
    missingId: {
      id = R.id.buttonView;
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

      // Casting rootView to RelativeLayout throws ClassCastException if bind is handed a root of
      // another type.
      return new FragmentBaseMapAnalyseBurstSingleBinding((RelativeLayout) rootView, buttonView,
          imgPageLeft, imgPageRight, layoutSecond, layoutSelect, layoutStart, layoutVirtual,
          recyclerView1, recyclerView2, tvPage);
    }
    // Resolves the numeric ID to a readable resource name before building the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
