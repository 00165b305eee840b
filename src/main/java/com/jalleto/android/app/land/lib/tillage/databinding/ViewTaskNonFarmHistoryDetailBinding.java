/*
 * Holds typed references to the views of the view_task_non_farm_history_detail layout, so callers
 * can reach them without their own id lookups. A caller can use one of the inflate overloads,
 * which builds the tree and hands it to bind. A caller can also pass an already inflated tree
 * straight to bind. bind resolves every required child by id in a fixed order and builds a holder
 * only when all of them are found; otherwise it throws, naming the first id it could not find. All
 * fields are final and set once in the private constructor, so a holder always reflects the single
 * tree it was bound from.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.FieldView;

/**
 * Implements ViewBinding so generic code can get the root through getRoot; instances come only
 * from bind, because the constructor is private.
 */
public final class ViewTaskNonFarmHistoryDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FieldView fieldDisposal;

  @NonNull
  public final FieldView fieldHdmj;

  @NonNull
  public final FieldView fieldJhZgjssj;

  @NonNull
  public final FieldView fieldJhZgkssj;

  @NonNull
  public final FieldView fieldSdqksm;

  @NonNull
  public final FieldView fieldSjLsmj;

  @NonNull
  public final FieldView fieldSjYjmj;

  @NonNull
  public final FieldView fieldSjmj;

  @NonNull
  public final FieldView fieldStmj;

  @NonNull
  public final FieldView fieldType;

  @NonNull
  public final FieldView fieldWsydsxmj;

  @NonNull
  public final FieldView fieldYqZgwcsj;

  @NonNull
  public final FieldView fieldZgfs;

  @NonNull
  public final FieldView fieldZgjd;

  @NonNull
  public final FieldView fieldZgjssj;

  @NonNull
  public final FieldView fieldZgkssj;

  @NonNull
  public final FieldView fieldZgqk;

  @NonNull
  public final FieldView fieldZgqksm;

  @NonNull
  public final FieldView fieldZgwcsj;

  /**
   * Like every public field here, layoutFile is never null once bind returns, because bind throws
   * rather than pass a missing view to the constructor.
   */
  @NonNull
  public final LinearLayout layoutFile;

  @NonNull
  public final LinearLayout layoutPic;

  @NonNull
  public final LinearLayout layoutVideo;

  @NonNull
  public final LinearLayout layoutWsydFile;

  /**
   * Only the RecyclerView itself is bound; no adapter is attached here, so the code that uses this
   * binding has to supply one before the list can show items.
   */
  @NonNull
  public final RecyclerView recyclerViewF;

  @NonNull
  public final RecyclerView recyclerViewP;

  @NonNull
  public final RecyclerView recyclerViewV;

  @NonNull
  public final RecyclerView recyclerViewWsydF;

  /**
   * tvRequiredPic and tvRequiredWsyd are bound like any other child; nothing here changes their
   * text or visibility, so that is left to the callers.
   */
  @NonNull
  public final TextView tvRequiredPic;

  @NonNull
  public final TextView tvRequiredWsyd;

  @NonNull
  public final TextView tvTitleFile;

  @NonNull
  public final TextView tvTitlePic;

  @NonNull
  public final TextView tvTitleWsyd;

  /**
   * Stores each view exactly as bind resolved it, with no checks of its own; it relies on bind
   * having already rejected any missing view.
   */
  private ViewTaskNonFarmHistoryDetailBinding(@NonNull LinearLayout rootView,
      @NonNull FieldView fieldDisposal, @NonNull FieldView fieldHdmj,
      @NonNull FieldView fieldJhZgjssj, @NonNull FieldView fieldJhZgkssj,
      @NonNull FieldView fieldSdqksm, @NonNull FieldView fieldSjLsmj,
      @NonNull FieldView fieldSjYjmj, @NonNull FieldView fieldSjmj, @NonNull FieldView fieldStmj,
      @NonNull FieldView fieldType, @NonNull FieldView fieldWsydsxmj,
      @NonNull FieldView fieldYqZgwcsj, @NonNull FieldView fieldZgfs, @NonNull FieldView fieldZgjd,
      @NonNull FieldView fieldZgjssj, @NonNull FieldView fieldZgkssj, @NonNull FieldView fieldZgqk,
      @NonNull FieldView fieldZgqksm, @NonNull FieldView fieldZgwcsj,
      @NonNull LinearLayout layoutFile, @NonNull LinearLayout layoutPic,
      @NonNull LinearLayout layoutVideo, @NonNull LinearLayout layoutWsydFile,
      @NonNull RecyclerView recyclerViewF, @NonNull RecyclerView recyclerViewP,
      @NonNull RecyclerView recyclerViewV, @NonNull RecyclerView recyclerViewWsydF,
      @NonNull TextView tvRequiredPic, @NonNull TextView tvRequiredWsyd,
      @NonNull TextView tvTitleFile, @NonNull TextView tvTitlePic, @NonNull TextView tvTitleWsyd) {
    this.rootView = rootView;
    this.fieldDisposal = fieldDisposal;
    this.fieldHdmj = fieldHdmj;
    this.fieldJhZgjssj = fieldJhZgjssj;
    this.fieldJhZgkssj = fieldJhZgkssj;
    this.fieldSdqksm = fieldSdqksm;
    this.fieldSjLsmj = fieldSjLsmj;
    this.fieldSjYjmj = fieldSjYjmj;
    this.fieldSjmj = fieldSjmj;
    this.fieldStmj = fieldStmj;
    this.fieldType = fieldType;
    this.fieldWsydsxmj = fieldWsydsxmj;
    this.fieldYqZgwcsj = fieldYqZgwcsj;
    this.fieldZgfs = fieldZgfs;
    this.fieldZgjd = fieldZgjd;
    this.fieldZgjssj = fieldZgjssj;
    this.fieldZgkssj = fieldZgkssj;
    this.fieldZgqk = fieldZgqk;
    this.fieldZgqksm = fieldZgqksm;
    this.fieldZgwcsj = fieldZgwcsj;
    this.layoutFile = layoutFile;
    this.layoutPic = layoutPic;
    this.layoutVideo = layoutVideo;
    this.layoutWsydFile = layoutWsydFile;
    this.recyclerViewF = recyclerViewF;
    this.recyclerViewP = recyclerViewP;
    this.recyclerViewV = recyclerViewV;
    this.recyclerViewWsydF = recyclerViewWsydF;
    this.tvRequiredPic = tvRequiredPic;
    this.tvRequiredWsyd = tvRequiredWsyd;
    this.tvTitleFile = tvTitleFile;
    this.tvTitlePic = tvTitlePic;
    this.tvTitleWsyd = tvTitleWsyd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, so adding, removing or hiding it acts on
    // the whole bound tree.
    return rootView;
  }

  @NonNull
  public static ViewTaskNonFarmHistoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout_ attributes are not turned into
    // LayoutParams; code that adds the view to a container later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTaskNonFarmHistoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but always uses attachToRoot false: the parent only lets the inflater build
    // matching LayoutParams for the root. Attaching is done below instead, so root stays the
    // inflated layout and not the parent that inflate would return on attach.
    View root = inflater.inflate(R.layout.view_task_non_farm_history_detail, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a required view is missing, the root has already been
    // added to parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ViewTaskNonFarmHistoryDetailBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in field order and stop at the first null, so a tree missing several views
    // reports only the earliest one. For example, if fieldHdmj and tvTitleWsyd are both absent,
    // the message names fieldHdmj and tvTitleWsyd is never checked.
    missingId: {
      id = R.id.fieldDisposal;
      // findChildViewById searches the views under rootView, so a match anywhere in the inflated
      // tree satisfies the check.
      FieldView fieldDisposal = ViewBindings.findChildViewById(rootView, id);
      if (fieldDisposal == null) {
        break missingId;
      }

      id = R.id.fieldHdmj;
      FieldView fieldHdmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldHdmj == null) {
        break missingId;
      }

      id = R.id.fieldJhZgjssj;
      FieldView fieldJhZgjssj = ViewBindings.findChildViewById(rootView, id);
      if (fieldJhZgjssj == null) {
        break missingId;
      }

      id = R.id.fieldJhZgkssj;
      FieldView fieldJhZgkssj = ViewBindings.findChildViewById(rootView, id);
      if (fieldJhZgkssj == null) {
        break missingId;
      }

      id = R.id.fieldSdqksm;
      FieldView fieldSdqksm = ViewBindings.findChildViewById(rootView, id);
      if (fieldSdqksm == null) {
        break missingId;
      }

      id = R.id.fieldSjLsmj;
      FieldView fieldSjLsmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldSjLsmj == null) {
        break missingId;
      }

      id = R.id.fieldSjYjmj;
      FieldView fieldSjYjmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldSjYjmj == null) {
        break missingId;
      }

      id = R.id.fieldSjmj;
      FieldView fieldSjmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldSjmj == null) {
        break missingId;
      }

      id = R.id.fieldStmj;
      FieldView fieldStmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldStmj == null) {
        break missingId;
      }

      id = R.id.fieldType;
      FieldView fieldType = ViewBindings.findChildViewById(rootView, id);
      if (fieldType == null) {
        break missingId;
      }

      id = R.id.fieldWsydsxmj;
      FieldView fieldWsydsxmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldWsydsxmj == null) {
        break missingId;
      }

      id = R.id.fieldYqZgwcsj;
      FieldView fieldYqZgwcsj = ViewBindings.findChildViewById(rootView, id);
      if (fieldYqZgwcsj == null) {
        break missingId;
      }

      id = R.id.fieldZgfs;
      FieldView fieldZgfs = ViewBindings.findChildViewById(rootView, id);
      if (fieldZgfs == null) {
        break missingId;
      }

      id = R.id.fieldZgjd;
      FieldView fieldZgjd = ViewBindings.findChildViewById(rootView, id);
      if (fieldZgjd == null) {
        break missingId;
      }

      id = R.id.fieldZgjssj;
      FieldView fieldZgjssj = ViewBindings.findChildViewById(rootView, id);
      if (fieldZgjssj == null) {
        break missingId;
      }

      id = R.id.fieldZgkssj;
      FieldView fieldZgkssj = ViewBindings.findChildViewById(rootView, id);
      if (fieldZgkssj == null) {
        break missingId;
      }

      id = R.id.fieldZgqk;
      FieldView fieldZgqk = ViewBindings.findChildViewById(rootView, id);
      if (fieldZgqk == null) {
        break missingId;
      }

      id = R.id.fieldZgqksm;
      FieldView fieldZgqksm = ViewBindings.findChildViewById(rootView, id);
      if (fieldZgqksm == null) {
        break missingId;
      }

      id = R.id.fieldZgwcsj;
      FieldView fieldZgwcsj = ViewBindings.findChildViewById(rootView, id);
      if (fieldZgwcsj == null) {
        break missingId;
      }

      id = R.id.layoutFile;
      LinearLayout layoutFile = ViewBindings.findChildViewById(rootView, id);
      if (layoutFile == null) {
        break missingId;
      }

      id = R.id.layoutPic;
      LinearLayout layoutPic = ViewBindings.findChildViewById(rootView, id);
      if (layoutPic == null) {
        break missingId;
      }

      id = R.id.layoutVideo;
      LinearLayout layoutVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo == null) {
        break missingId;
      }

      id = R.id.layoutWsydFile;
      LinearLayout layoutWsydFile = ViewBindings.findChildViewById(rootView, id);
      if (layoutWsydFile == null) {
        break missingId;
      }

      id = R.id.recyclerViewF;
      RecyclerView recyclerViewF = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewF == null) {
        break missingId;
      }

      id = R.id.recyclerViewP;
      RecyclerView recyclerViewP = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewP == null) {
        break missingId;
      }

      id = R.id.recyclerViewV;
      RecyclerView recyclerViewV = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewV == null) {
        break missingId;
      }

      id = R.id.recyclerViewWsydF;
      RecyclerView recyclerViewWsydF = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewWsydF == null) {
        break missingId;
      }

      id = R.id.tvRequiredPic;
      TextView tvRequiredPic = ViewBindings.findChildViewById(rootView, id);
      if (tvRequiredPic == null) {
        break missingId;
      }

      id = R.id.tvRequiredWsyd;
      TextView tvRequiredWsyd = ViewBindings.findChildViewById(rootView, id);
      if (tvRequiredWsyd == null) {
        break missingId;
      }

      id = R.id.tvTitleFile;
      TextView tvTitleFile = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleFile == null) {
        break missingId;
      }

      id = R.id.tvTitlePic;
      TextView tvTitlePic = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePic == null) {
        break missingId;
      }

      id = R.id.tvTitleWsyd;
      TextView tvTitleWsyd = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleWsyd == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a root of the wrong type surfaces
      // as a ClassCastException rather than as the missing-view message.
      return new ViewTaskNonFarmHistoryDetailBinding((LinearLayout) rootView, fieldDisposal,
          fieldHdmj, fieldJhZgjssj, fieldJhZgkssj, fieldSdqksm, fieldSjLsmj, fieldSjYjmj, fieldSjmj,
          fieldStmj, fieldType, fieldWsydsxmj, fieldYqZgwcsj, fieldZgfs, fieldZgjd, fieldZgjssj,
          fieldZgkssj, fieldZgqk, fieldZgqksm, fieldZgwcsj, layoutFile, layoutPic, layoutVideo,
          layoutWsydFile, recyclerViewF, recyclerViewP, recyclerViewV, recyclerViewWsydF,
          tvRequiredPic, tvRequiredWsyd, tvTitleFile, tvTitlePic, tvTitleWsyd);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message;
    // if the id cannot be resolved, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull contract of bind and of both
    // inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
