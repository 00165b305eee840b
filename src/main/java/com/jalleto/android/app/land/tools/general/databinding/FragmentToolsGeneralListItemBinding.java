/*
 * Gives typed access to the child views of the list item layout, so callers read fields instead of
 * searching by id. Either inflate overload builds the view tree from the layout resource,
 * optionally adds it to a parent, and hands it to bind. bind looks up each required child in a
 * fixed order and passes the results to the private constructor. The first lookup that returns
 * null stops the search, and bind then throws a NullPointerException naming that id. The root must
 * be a RelativeLayout, because bind casts it, and that same root object also fills layoutParent.
 */
package com.jalleto.android.app.land.tools.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.tools.general.R;

/**
 * Every field is final and set once by the constructor, so a binding keeps pointing at the views
 * of the tree it was built from.
 */
public final class FragmentToolsGeneralListItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which meets the ViewBinding contract.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgFlow;

  @NonNull
  public final ImageView imgLocation;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final LinearLayout layoutAccept;

  @NonNull
  public final LinearLayout layoutBack;

  @NonNull
  public final LinearLayout layoutBackCity;

  @NonNull
  public final LinearLayout layoutBackProvince;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutFeedback;

  @NonNull
  public final LinearLayout layoutNavigation;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot()
   * return the same object.
   */
  @NonNull
  public final RelativeLayout layoutParent;

  @NonNull
  public final LinearLayout layoutWithdraw;

  @NonNull
  public final TextView tvAccept;

  @NonNull
  public final TextView tvBackCity;

  @NonNull
  public final TextView tvBackProvince;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewLine;

  private FragmentToolsGeneralListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgFlow, @NonNull ImageView imgLocation, @NonNull ImageView imgSelect,
      @NonNull LinearLayout layoutAccept, @NonNull LinearLayout layoutBack,
      @NonNull LinearLayout layoutBackCity, @NonNull LinearLayout layoutBackProvince,
      @NonNull LinearLayout layoutButton, @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout layoutFeedback, @NonNull LinearLayout layoutNavigation,
      @NonNull RelativeLayout layoutParent, @NonNull LinearLayout layoutWithdraw,
      @NonNull TextView tvAccept, @NonNull TextView tvBackCity, @NonNull TextView tvBackProvince,
      @NonNull TextView tvContent1, @NonNull TextView tvFeedback, @NonNull TextView tvStatus,
      @NonNull TextView tvTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.imgFlow = imgFlow;
    this.imgLocation = imgLocation;
    this.imgSelect = imgSelect;
    this.layoutAccept = layoutAccept;
    this.layoutBack = layoutBack;
    this.layoutBackCity = layoutBackCity;
    this.layoutBackProvince = layoutBackProvince;
    this.layoutButton = layoutButton;
    this.layoutContent = layoutContent;
    this.layoutFeedback = layoutFeedback;
    this.layoutNavigation = layoutNavigation;
    this.layoutParent = layoutParent;
    this.layoutWithdraw = layoutWithdraw;
    this.tvAccept = tvAccept;
    this.tvBackCity = tvBackCity;
    this.tvBackProvince = tvBackProvince;
    this.tvContent1 = tvContent1;
    this.tvFeedback = tvFeedback;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false); with no parent, the root's layout_ attributes have no
   * parent to build layout parameters from, so use the three-argument form when the container is
   * known.
   */
  @NonNull
  public static FragmentToolsGeneralListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToolsGeneralListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout parameters; attaching is
    // left to the next step so the returned view is the inflated root, not the parent that inflate
    // returns when told to attach.
    View root = inflater.inflate(R.layout.fragment_tools_general_list_item, parent, false);
    // A caller asking to attach must supply a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts an already inflated view tree and inflates nothing itself; every required id must be
   * present below rootView.
   */
  @NonNull
  public static FragmentToolsGeneralListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing view's id. For
    // example, if imgFlow and imgLocation are found but imgSelect is not, id equals R.id.imgSelect
    // at the break, the message below names it, and later ids are never checked.
    missingId: {
      id = R.id.imgFlow;
      ImageView imgFlow = ViewBindings.findChildViewById(rootView, id);
      if (imgFlow == null) {
        break missingId;
      }

      id = R.id.imgLocation;
      ImageView imgLocation = ViewBindings.findChildViewById(rootView, id);
      if (imgLocation == null) {
        break missingId;
      }

      id = R.id.imgSelect;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.layoutAccept;
      LinearLayout layoutAccept = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccept == null) {
        break missingId;
      }

      id = R.id.layoutBack;
      LinearLayout layoutBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutBack == null) {
        break missingId;
      }

      id = R.id.layoutBackCity;
      LinearLayout layoutBackCity = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackCity == null) {
        break missingId;
      }

      id = R.id.layoutBackProvince;
      LinearLayout layoutBackProvince = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackProvince == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutFeedback;
      LinearLayout layoutFeedback = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedback == null) {
        break missingId;
      }

      id = R.id.layoutNavigation;
      LinearLayout layoutNavigation = ViewBindings.findChildViewById(rootView, id);
      if (layoutNavigation == null) {
        break missingId;
      }

      // The cast happens mid-sequence, so a root that is not a RelativeLayout throws
      // ClassCastException here, before layoutWithdraw and the text views are looked up.
      RelativeLayout layoutParent = (RelativeLayout) rootView;

      id = R.id.layoutWithdraw;
      LinearLayout layoutWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (layoutWithdraw == null) {
        break missingId;
      }

      id = R.id.tvAccept;
      TextView tvAccept = ViewBindings.findChildViewById(rootView, id);
      if (tvAccept == null) {
        break missingId;
      }

      id = R.id.tvBackCity;
      TextView tvBackCity = ViewBindings.findChildViewById(rootView, id);
      if (tvBackCity == null) {
        break missingId;
      }

      id = R.id.tvBackProvince;
      TextView tvBackProvince = ViewBindings.findChildViewById(rootView, id);
      if (tvBackProvince == null) {
        break missingId;
      }

      id = R.id.tvContent1;
      TextView tvContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned non-null views.
      return new FragmentToolsGeneralListItemBinding((RelativeLayout) rootView, imgFlow,
          imgLocation, imgSelect, layoutAccept, layoutBack, layoutBackCity, layoutBackProvince,
          layoutButton, layoutContent, layoutFeedback, layoutNavigation, layoutParent,
          layoutWithdraw, tvAccept, tvBackCity, tvBackProvince, tvContent1, tvFeedback, tvStatus,
          tvTitle, viewLine);
    }
    // Runs only after a break; getResourceName turns the numeric id into its full
    // package:type/entry name, so the message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning means bind never hands back a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
