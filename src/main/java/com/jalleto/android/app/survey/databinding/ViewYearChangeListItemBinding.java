/*
 * Wraps the view_year_change_list_item layout, whose root must be a RelativeLayout, so callers
 * reach its child views through final fields instead of repeated lookups. Both inflate overloads
 * end in bind, and bind is the only path that constructs an instance because the constructor is
 * private. bind resolves 22 children in a fixed order and either returns a fully populated binding
 * or throws on the first missing one, so a constructed binding never holds a null view. The root
 * is kept privately for getRoot, and the same object is also exposed as layoutParent.
 */
package com.jalleto.android.app.survey.databinding;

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

import com.jalleto.android.app.survey.R;
import com.jalleto.android.gt.base.view.StatusTriangleView;

/**
 * Instances cannot change once built: every field is final and is assigned exactly once in the
 * constructor.
 */
public final class ViewYearChangeListItemBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is the same object bind stores in
   * layoutParent.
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
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutDelete;

  @NonNull
  public final LinearLayout layoutFeedback;

  @NonNull
  public final LinearLayout layoutNavigation;

  @NonNull
  public final LinearLayout layoutNoSurvey;

  /**
   * Not looked up by id: bind fills this by casting the root itself, so it and getRoot() return
   * the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout layoutParent;

  @NonNull
  public final LinearLayout layoutWithdraw;

  @NonNull
  public final StatusTriangleView statusView;

  @NonNull
  public final TextView tvAccept;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvNotRecord;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final View viewLine;

  /**
   * Only bind calls this, after checking every child for null, so each argument is already
   * non-null here; the views are stored as given.
   */
  private ViewYearChangeListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgFlow,
      @NonNull ImageView imgLocation, @NonNull ImageView imgSelect,
      @NonNull LinearLayout layoutAccept, @NonNull LinearLayout layoutBack,
      @NonNull LinearLayout layoutButton, @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout layoutDelete, @NonNull LinearLayout layoutFeedback,
      @NonNull LinearLayout layoutNavigation, @NonNull LinearLayout layoutNoSurvey,
      @NonNull RelativeLayout layoutParent, @NonNull LinearLayout layoutWithdraw,
      @NonNull StatusTriangleView statusView, @NonNull TextView tvAccept,
      @NonNull TextView tvContent1, @NonNull TextView tvContent2, @NonNull TextView tvFeedback,
      @NonNull TextView tvNotRecord, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull TextView tvType, @NonNull View viewLine) {
    this.rootView = rootView;
    this.imgFlow = imgFlow;
    this.imgLocation = imgLocation;
    this.imgSelect = imgSelect;
    this.layoutAccept = layoutAccept;
    this.layoutBack = layoutBack;
    this.layoutButton = layoutButton;
    this.layoutContent = layoutContent;
    this.layoutDelete = layoutDelete;
    this.layoutFeedback = layoutFeedback;
    this.layoutNavigation = layoutNavigation;
    this.layoutNoSurvey = layoutNoSurvey;
    this.layoutParent = layoutParent;
    this.layoutWithdraw = layoutWithdraw;
    this.statusView = statusView;
    this.tvAccept = tvAccept;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvFeedback = tvFeedback;
    this.tvNotRecord = tvNotRecord;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvType = tvType;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewYearChangeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container from which to build layout params for the
    // root's layout attributes, so the caller must supply them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewYearChangeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned view is the item root rather than parent;
    // parent is still passed so layout params are created for that container.
    View root = inflater.inflate(R.layout.view_year_change_list_item, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // Binding runs after the add, so if a child is missing the exception is thrown with the root
    // already attached to parent.
    return bind(root);
  }

  /**
   * Accepts a root inflated from this layout by any means; because lookups stop at the first
   * absent child, later missing ids are never reported.
   */
  @NonNull
  public static ViewYearChangeListItemBinding bind(@NonNull View rootView) {
    // Each missing child breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.imgFlow;
      // findChildViewById searches the views beneath rootView, not rootView itself, and returns
      // null rather than throwing when no view has the id.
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

      id = R.id.layoutDelete;
      LinearLayout layoutDelete = ViewBindings.findChildViewById(rootView, id);
      if (layoutDelete == null) {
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

      id = R.id.layoutNoSurvey;
      LinearLayout layoutNoSurvey = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoSurvey == null) {
        break missingId;
      }

      // The root doubles as layoutParent, so it needs no lookup or null check; this cast runs
      // after eleven successful lookups, so a root of the wrong type fails here with
      // ClassCastException only if those children exist.
      RelativeLayout layoutParent = (RelativeLayout) rootView;

      id = R.id.layoutWithdraw;
      LinearLayout layoutWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (layoutWithdraw == null) {
        break missingId;
      }

      id = R.id.statusView;
      StatusTriangleView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.tvAccept;
      TextView tvAccept = ViewBindings.findChildViewById(rootView, id);
      if (tvAccept == null) {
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

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvNotRecord;
      TextView tvNotRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvNotRecord == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded; the root is cast again for the private
      // rootView field.
      return new ViewYearChangeListItemBinding((RelativeLayout) rootView, imgFlow, imgLocation,
          imgSelect, layoutAccept, layoutBack, layoutButton, layoutContent, layoutDelete,
          layoutFeedback, layoutNavigation, layoutNoSurvey, layoutParent, layoutWithdraw,
          statusView, tvAccept, tvContent1, tvContent2, tvFeedback, tvNotRecord, tvTime, tvTitle,
          tvType, viewLine);
    }
    // Example: if every view except tvType is found, id still holds R.id.tvType and
    // getResourceName yields a name of the form package:id/tvType for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partially bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
