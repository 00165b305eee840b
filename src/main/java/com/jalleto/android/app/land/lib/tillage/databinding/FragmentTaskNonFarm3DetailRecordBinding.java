/*
 * Wraps the view tree of layout fragment_task_non_farm3_detail_record in an object with one typed,
 * non-null public field per identified child. The fields are 18 FieldView entries, 13 UploaderView
 * slots, three numbered ImageView, TextView and LinearLayout triples, the layoutReportContent
 * container and one plain View. Both inflate overloads funnel into bind. bind resolves every id
 * beneath the root in a fixed order and stops at the first absent one, reporting it by resource
 * name. Otherwise it hands all 42 views to the private constructor. Because the constructor is
 * reachable only through bind, a returned instance always holds every view. The object keeps no
 * other state and does no work after binding, so callers read and configure views through the
 * public fields.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.UploaderView;

/**
 * Implements ViewBinding so code written against that interface can call getRoot without knowing
 * this layout; every field is final and set once in the constructor.
 */
public final class FragmentTaskNonFarm3DetailRecordBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same object passed to bind, cast to
   * LinearLayout, so the layout's top-level element must be a LinearLayout or bind fails with
   * ClassCastException after all child lookups have succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind finds each FieldView by the resource id spelled like the field, for example
   * R.id.fieldHdmj for fieldHdmj. Renaming an id in the layout therefore means changing both the
   * lookup in bind and this field.
   */
  @NonNull
  public final FieldView fieldBlxzYjjbntmj;

  @NonNull
  public final FieldView fieldBlxzmj;

  @NonNull
  public final FieldView fieldBlyjmj;

  @NonNull
  public final FieldView fieldDcyjmj;

  @NonNull
  public final FieldView fieldHdmj;

  @NonNull
  public final FieldView fieldLsjcmj;

  @NonNull
  public final FieldView fieldQzhfgdmj;

  @NonNull
  public final FieldView fieldRemark;

  @NonNull
  public final FieldView fieldReportPerson;

  @NonNull
  public final FieldView fieldReportPersonPhone;

  @NonNull
  public final FieldView fieldReportTime;

  @NonNull
  public final FieldView fieldSjYjmj;

  @NonNull
  public final FieldView fieldSjmj;

  @NonNull
  public final FieldView fieldStmj;

  @NonNull
  public final FieldView fieldWsydYjjbntmj;

  @NonNull
  public final FieldView fieldWsydmj;

  @NonNull
  public final FieldView fieldZgwcsj;

  @NonNull
  public final FieldView fieldZyyjjbntkdzrbhdmj;

  /**
   * The numbered check views come from ids written with an underscore (R.id.imgCheck_1,
   * R.id.layout_imgCheck_1, R.id.tvCheck_1), so these field names do not match the layout ids
   * literally; search the layout by the underscored form.
   */
  @NonNull
  public final ImageView imgCheck1;

  @NonNull
  public final ImageView imgCheck2;

  @NonNull
  public final ImageView imgCheck3;

  @NonNull
  public final LinearLayout layoutImgCheck1;

  @NonNull
  public final LinearLayout layoutImgCheck2;

  @NonNull
  public final LinearLayout layoutImgCheck3;

  @NonNull
  public final LinearLayout layoutReportContent;

  @NonNull
  public final TextView tvCheck1;

  @NonNull
  public final TextView tvCheck2;

  @NonNull
  public final TextView tvCheck3;

  /**
   * R.id.uploaderPic and R.id.uploaderVideo are also used by fragment_task_non_food_detail. This
   * does not clash, because each bind only searches below the root it was given.
   */
  @NonNull
  public final UploaderView uploaderBeforeDisposePic;

  @NonNull
  public final UploaderView uploaderBeforeDisposeVideo;

  @NonNull
  public final UploaderView uploaderBlxzF;

  @NonNull
  public final UploaderView uploaderBlxzPic;

  @NonNull
  public final UploaderView uploaderBlxzVideo;

  @NonNull
  public final UploaderView uploaderJcphFile;

  @NonNull
  public final UploaderView uploaderPic;

  @NonNull
  public final UploaderView uploaderVideo;

  @NonNull
  public final UploaderView uploaderWsydFile;

  @NonNull
  public final UploaderView uploaderWsydPic;

  @NonNull
  public final UploaderView uploaderWsydVideo;

  @NonNull
  public final UploaderView uploaderZgdwFile;

  @NonNull
  public final UploaderView uploaderZrbhFile;

  /**
   * Bound from R.id.view_splitline as a plain View, so a view of any class placed under that id
   * satisfies the lookup.
   */
  @NonNull
  public final View viewSplitline;

  /**
   * Private so that instances come only from bind, which has already checked each argument for
   * null. The parameter order must match the call in bind exactly. Many parameters share a type,
   * so swapping two would still compile but wire the wrong views.
   */
  private FragmentTaskNonFarm3DetailRecordBinding(@NonNull LinearLayout rootView,
      @NonNull FieldView fieldBlxzYjjbntmj, @NonNull FieldView fieldBlxzmj,
      @NonNull FieldView fieldBlyjmj, @NonNull FieldView fieldDcyjmj, @NonNull FieldView fieldHdmj,
      @NonNull FieldView fieldLsjcmj, @NonNull FieldView fieldQzhfgdmj,
      @NonNull FieldView fieldRemark, @NonNull FieldView fieldReportPerson,
      @NonNull FieldView fieldReportPersonPhone, @NonNull FieldView fieldReportTime,
      @NonNull FieldView fieldSjYjmj, @NonNull FieldView fieldSjmj, @NonNull FieldView fieldStmj,
      @NonNull FieldView fieldWsydYjjbntmj, @NonNull FieldView fieldWsydmj,
      @NonNull FieldView fieldZgwcsj, @NonNull FieldView fieldZyyjjbntkdzrbhdmj,
      @NonNull ImageView imgCheck1, @NonNull ImageView imgCheck2, @NonNull ImageView imgCheck3,
      @NonNull LinearLayout layoutImgCheck1, @NonNull LinearLayout layoutImgCheck2,
      @NonNull LinearLayout layoutImgCheck3, @NonNull LinearLayout layoutReportContent,
      @NonNull TextView tvCheck1, @NonNull TextView tvCheck2, @NonNull TextView tvCheck3,
      @NonNull UploaderView uploaderBeforeDisposePic,
      @NonNull UploaderView uploaderBeforeDisposeVideo, @NonNull UploaderView uploaderBlxzF,
      @NonNull UploaderView uploaderBlxzPic, @NonNull UploaderView uploaderBlxzVideo,
      @NonNull UploaderView uploaderJcphFile, @NonNull UploaderView uploaderPic,
      @NonNull UploaderView uploaderVideo, @NonNull UploaderView uploaderWsydFile,
      @NonNull UploaderView uploaderWsydPic, @NonNull UploaderView uploaderWsydVideo,
      @NonNull UploaderView uploaderZgdwFile, @NonNull UploaderView uploaderZrbhFile,
      @NonNull View viewSplitline) {
    this.rootView = rootView;
    this.fieldBlxzYjjbntmj = fieldBlxzYjjbntmj;
    this.fieldBlxzmj = fieldBlxzmj;
    this.fieldBlyjmj = fieldBlyjmj;
    this.fieldDcyjmj = fieldDcyjmj;
    this.fieldHdmj = fieldHdmj;
    this.fieldLsjcmj = fieldLsjcmj;
    this.fieldQzhfgdmj = fieldQzhfgdmj;
    this.fieldRemark = fieldRemark;
    this.fieldReportPerson = fieldReportPerson;
    this.fieldReportPersonPhone = fieldReportPersonPhone;
    this.fieldReportTime = fieldReportTime;
    this.fieldSjYjmj = fieldSjYjmj;
    this.fieldSjmj = fieldSjmj;
    this.fieldStmj = fieldStmj;
    this.fieldWsydYjjbntmj = fieldWsydYjjbntmj;
    this.fieldWsydmj = fieldWsydmj;
    this.fieldZgwcsj = fieldZgwcsj;
    this.fieldZyyjjbntkdzrbhdmj = fieldZyyjjbntkdzrbhdmj;
    this.imgCheck1 = imgCheck1;
    this.imgCheck2 = imgCheck2;
    this.imgCheck3 = imgCheck3;
    this.layoutImgCheck1 = layoutImgCheck1;
    this.layoutImgCheck2 = layoutImgCheck2;
    this.layoutImgCheck3 = layoutImgCheck3;
    this.layoutReportContent = layoutReportContent;
    this.tvCheck1 = tvCheck1;
    this.tvCheck2 = tvCheck2;
    this.tvCheck3 = tvCheck3;
    this.uploaderBeforeDisposePic = uploaderBeforeDisposePic;
    this.uploaderBeforeDisposeVideo = uploaderBeforeDisposeVideo;
    this.uploaderBlxzF = uploaderBlxzF;
    this.uploaderBlxzPic = uploaderBlxzPic;
    this.uploaderBlxzVideo = uploaderBlxzVideo;
    this.uploaderJcphFile = uploaderJcphFile;
    this.uploaderPic = uploaderPic;
    this.uploaderVideo = uploaderVideo;
    this.uploaderWsydFile = uploaderWsydFile;
    this.uploaderWsydPic = uploaderWsydPic;
    this.uploaderWsydVideo = uploaderWsydVideo;
    this.uploaderZgdwFile = uploaderZgdwFile;
    this.uploaderZrbhFile = uploaderZrbhFile;
    this.viewSplitline = viewSplitline;
  }

  /**
   * Returns the root that was given to bind, not a copy; after inflate(inflater) this view has no
   * parent until the caller adds it somewhere.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so no parent is available to build layout
   * parameters for the root; use the three-argument overload when the container is known.
   */
  @NonNull
  public static FragmentTaskNonFarm3DetailRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only for layout parameters, and inflation always happens
   * unattached. The root is then added by hand when attachToParent is true, so parent must be
   * non-null in that case because addView is called on it directly.
   */
  @NonNull
  public static FragmentTaskNonFarm3DetailRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_task_non_farm3_detail_record, parent, false);
    // addView runs before bind, so if bind then throws for a missing id, the inflated view has
    // already been added to the parent's hierarchy.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view inflated from this layout, however it was inflated. It either returns a
   * binding holding all 42 views or throws; it never returns a partly filled instance.
   */
  @NonNull
  public static FragmentTaskNonFarm3DetailRecordBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding the id just tried; only the final return leaves the block normally.
    missingId: {
      // findChildViewById takes its result type from the variable it is assigned to. A view of a
      // different class under this id therefore fails here with ClassCastException rather than
      // yielding null.
      id = R.id.fieldBlxzYjjbntmj;
      FieldView fieldBlxzYjjbntmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldBlxzYjjbntmj == null) {
        break missingId;
      }

      // Lookups run in field order, so if fieldBlxzmj and fieldBlyjmj were both absent, only
      // R.id.fieldBlxzmj would be reported; the check for fieldBlyjmj would never run.
      id = R.id.fieldBlxzmj;
      FieldView fieldBlxzmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldBlxzmj == null) {
        break missingId;
      }

      id = R.id.fieldBlyjmj;
      FieldView fieldBlyjmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldBlyjmj == null) {
        break missingId;
      }

      id = R.id.fieldDcyjmj;
      FieldView fieldDcyjmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldDcyjmj == null) {
        break missingId;
      }

      id = R.id.fieldHdmj;
      FieldView fieldHdmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldHdmj == null) {
        break missingId;
      }

      id = R.id.fieldLsjcmj;
      FieldView fieldLsjcmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldLsjcmj == null) {
        break missingId;
      }

      id = R.id.fieldQzhfgdmj;
      FieldView fieldQzhfgdmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldQzhfgdmj == null) {
        break missingId;
      }

      id = R.id.fieldRemark;
      FieldView fieldRemark = ViewBindings.findChildViewById(rootView, id);
      if (fieldRemark == null) {
        break missingId;
      }

      id = R.id.fieldReportPerson;
      FieldView fieldReportPerson = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportPerson == null) {
        break missingId;
      }

      id = R.id.fieldReportPersonPhone;
      FieldView fieldReportPersonPhone = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportPersonPhone == null) {
        break missingId;
      }

      id = R.id.fieldReportTime;
      FieldView fieldReportTime = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportTime == null) {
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

      id = R.id.fieldWsydYjjbntmj;
      FieldView fieldWsydYjjbntmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldWsydYjjbntmj == null) {
        break missingId;
      }

      id = R.id.fieldWsydmj;
      FieldView fieldWsydmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldWsydmj == null) {
        break missingId;
      }

      id = R.id.fieldZgwcsj;
      FieldView fieldZgwcsj = ViewBindings.findChildViewById(rootView, id);
      if (fieldZgwcsj == null) {
        break missingId;
      }

      id = R.id.fieldZyyjjbntkdzrbhdmj;
      FieldView fieldZyyjjbntkdzrbhdmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldZyyjjbntkdzrbhdmj == null) {
        break missingId;
      }

      id = R.id.imgCheck_1;
      ImageView imgCheck1 = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck1 == null) {
        break missingId;
      }

      id = R.id.imgCheck_2;
      ImageView imgCheck2 = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck2 == null) {
        break missingId;
      }

      id = R.id.imgCheck_3;
      ImageView imgCheck3 = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck3 == null) {
        break missingId;
      }

      id = R.id.layout_imgCheck_1;
      LinearLayout layoutImgCheck1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutImgCheck1 == null) {
        break missingId;
      }

      id = R.id.layout_imgCheck_2;
      LinearLayout layoutImgCheck2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutImgCheck2 == null) {
        break missingId;
      }

      id = R.id.layout_imgCheck_3;
      LinearLayout layoutImgCheck3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutImgCheck3 == null) {
        break missingId;
      }

      id = R.id.layoutReportContent;
      LinearLayout layoutReportContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutReportContent == null) {
        break missingId;
      }

      id = R.id.tvCheck_1;
      TextView tvCheck1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck1 == null) {
        break missingId;
      }

      id = R.id.tvCheck_2;
      TextView tvCheck2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck2 == null) {
        break missingId;
      }

      id = R.id.tvCheck_3;
      TextView tvCheck3 = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck3 == null) {
        break missingId;
      }

      id = R.id.uploaderBeforeDisposePic;
      UploaderView uploaderBeforeDisposePic = ViewBindings.findChildViewById(rootView, id);
      if (uploaderBeforeDisposePic == null) {
        break missingId;
      }

      id = R.id.uploaderBeforeDisposeVideo;
      UploaderView uploaderBeforeDisposeVideo = ViewBindings.findChildViewById(rootView, id);
      if (uploaderBeforeDisposeVideo == null) {
        break missingId;
      }

      id = R.id.uploaderBlxzF;
      UploaderView uploaderBlxzF = ViewBindings.findChildViewById(rootView, id);
      if (uploaderBlxzF == null) {
        break missingId;
      }

      id = R.id.uploaderBlxzPic;
      UploaderView uploaderBlxzPic = ViewBindings.findChildViewById(rootView, id);
      if (uploaderBlxzPic == null) {
        break missingId;
      }

      id = R.id.uploaderBlxzVideo;
      UploaderView uploaderBlxzVideo = ViewBindings.findChildViewById(rootView, id);
      if (uploaderBlxzVideo == null) {
        break missingId;
      }

      id = R.id.uploaderJcphFile;
      UploaderView uploaderJcphFile = ViewBindings.findChildViewById(rootView, id);
      if (uploaderJcphFile == null) {
        break missingId;
      }

      id = R.id.uploaderPic;
      UploaderView uploaderPic = ViewBindings.findChildViewById(rootView, id);
      if (uploaderPic == null) {
        break missingId;
      }

      id = R.id.uploaderVideo;
      UploaderView uploaderVideo = ViewBindings.findChildViewById(rootView, id);
      if (uploaderVideo == null) {
        break missingId;
      }

      id = R.id.uploaderWsydFile;
      UploaderView uploaderWsydFile = ViewBindings.findChildViewById(rootView, id);
      if (uploaderWsydFile == null) {
        break missingId;
      }

      id = R.id.uploaderWsydPic;
      UploaderView uploaderWsydPic = ViewBindings.findChildViewById(rootView, id);
      if (uploaderWsydPic == null) {
        break missingId;
      }

      id = R.id.uploaderWsydVideo;
      UploaderView uploaderWsydVideo = ViewBindings.findChildViewById(rootView, id);
      if (uploaderWsydVideo == null) {
        break missingId;
      }

      id = R.id.uploaderZgdwFile;
      UploaderView uploaderZgdwFile = ViewBindings.findChildViewById(rootView, id);
      if (uploaderZgdwFile == null) {
        break missingId;
      }

      id = R.id.uploaderZrbhFile;
      UploaderView uploaderZrbhFile = ViewBindings.findChildViewById(rootView, id);
      if (uploaderZrbhFile == null) {
        break missingId;
      }

      // This is the last lookup; getting past it means every one of the 42 child views was found.
      id = R.id.view_splitline;
      View viewSplitline = ViewBindings.findChildViewById(rootView, id);
      if (viewSplitline == null) {
        break missingId;
      }

      // The cast of rootView happens only here, after every lookup. A root of the wrong type is
      // therefore reported only when all child ids are present.
      return new FragmentTaskNonFarm3DetailRecordBinding((LinearLayout) rootView,
          fieldBlxzYjjbntmj, fieldBlxzmj, fieldBlyjmj, fieldDcyjmj, fieldHdmj, fieldLsjcmj,
          fieldQzhfgdmj, fieldRemark, fieldReportPerson, fieldReportPersonPhone, fieldReportTime,
          fieldSjYjmj, fieldSjmj, fieldStmj, fieldWsydYjjbntmj, fieldWsydmj, fieldZgwcsj,
          fieldZyyjjbntkdzrbhdmj, imgCheck1, imgCheck2, imgCheck3, layoutImgCheck1, layoutImgCheck2,
          layoutImgCheck3, layoutReportContent, tvCheck1, tvCheck2, tvCheck3, uploaderBeforeDisposePic,
          uploaderBeforeDisposeVideo, uploaderBlxzF, uploaderBlxzPic, uploaderBlxzVideo,
          uploaderJcphFile, uploaderPic, uploaderVideo, uploaderWsydFile, uploaderWsydPic,
          uploaderWsydVideo, uploaderZgdwFile, uploaderZrbhFile, viewSplitline);
    }
    // Reached only through a break, so id holds a real layout id. getResourceName turns it into
    // the readable package:type/name form for the message instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, so only the message, not the exception
    // type, tells this failure apart from other null errors.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
