/*
 * Gives typed access to the views of the layout view_task_non_farm3_detail1, whose root must be a
 * LinearLayout. Callers either hand an existing view tree to bind, or call one of the inflate
 * methods, which inflate the layout and pass its root to bind. bind looks up every required child
 * by resource id. Only when all of them are present does it call the private constructor, which
 * copies each view into a public final field. After that the instance holds no other state:
 * getRoot returns the root for placing on screen, and the fields keep pointing at the views found
 * during bind.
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
import com.jalleto.android.gt.base.view.ButtonView;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.UploaderView;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private,
 * and that path checks every field below for null before storing it. Fields are final and assigned
 * once, so an instance never picks up views added to or replaced in the tree after binding. Seeing
 * a changed tree needs a new bind call.
 */
public final class ViewTaskNonFarm3Detail1Binding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout. Unlike the child views, which are public
   * fields, it is kept private and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The ButtonView fields, like the FieldView and UploaderView ones below, are declared with their
   * own classes rather than plain View, so callers reach their specific methods without casting. A
   * layout element with the right id but another class fails in bind, never here.
   */
  @NonNull
  public final ButtonView btnViewSave;

  @NonNull
  public final ButtonView btnViewUpload;

  /**
   * Each FieldView field is read from the id spelled the same way, for example fieldBz from
   * R.id.fieldBz. The layout must keep every one of those ids or bind fails.
   */
  @NonNull
  public final FieldView fieldAreaZygd;

  @NonNull
  public final FieldView fieldAreaZylgq;

  @NonNull
  public final FieldView fieldAreaZyyn;

  @NonNull
  public final FieldView fieldBlxzYjjbntmj;

  @NonNull
  public final FieldView fieldBlxzmj;

  @NonNull
  public final FieldView fieldBlyjmj;

  @NonNull
  public final FieldView fieldBz;

  @NonNull
  public final FieldView fieldDcyjmj;

  @NonNull
  public final FieldView fieldDl2;

  @NonNull
  public final FieldView fieldDl3;

  @NonNull
  public final FieldView fieldDl3Property;

  @NonNull
  public final FieldView fieldFssj;

  @NonNull
  public final FieldView fieldHdmj;

  @NonNull
  public final FieldView fieldLgqzzlx;

  @NonNull
  public final FieldView fieldLsjcmj;

  @NonNull
  public final FieldView fieldLstdkd;

  @NonNull
  public final FieldView fieldLstdlx;

  @NonNull
  public final FieldView fieldLxflhmj;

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
  public final FieldView fieldSflgq;

  @NonNull
  public final FieldView fieldSflxflh;

  @NonNull
  public final FieldView fieldSjYjmj;

  @NonNull
  public final FieldView fieldSjmj;

  @NonNull
  public final FieldView fieldSshr;

  @NonNull
  public final FieldView fieldSshsj;

  @NonNull
  public final FieldView fieldSshyj;

  @NonNull
  public final FieldView fieldSsshr;

  @NonNull
  public final FieldView fieldSsshsj;

  @NonNull
  public final FieldView fieldSsshyj;

  @NonNull
  public final FieldView fieldStmj;

  @NonNull
  public final FieldView fieldWsydYjjbntmj;

  @NonNull
  public final FieldView fieldWsydmj;

  @NonNull
  public final FieldView fieldXmc;

  @NonNull
  public final FieldView fieldXmmc;

  @NonNull
  public final FieldView fieldXmwz;

  @NonNull
  public final FieldView fieldXshr;

  @NonNull
  public final FieldView fieldXshsj;

  @NonNull
  public final FieldView fieldXshyj;

  @NonNull
  public final FieldView fieldXz;

  @NonNull
  public final FieldView fieldXzmc;

  @NonNull
  public final FieldView fieldYplx;

  @NonNull
  public final FieldView fieldZgwcsj;

  @NonNull
  public final FieldView fieldZrdw;

  @NonNull
  public final FieldView fieldZyyjjbntkdzrbhdmj;

  @NonNull
  public final FieldView fieldZzlx;

  /**
   * The three ImageView fields come from ids with underscores, R.id.imgCheck_1 to imgCheck_3, so
   * searching the layout for imgCheck1 finds nothing. The digit after the underscore is what links
   * each id to its field.
   */
  @NonNull
  public final ImageView imgCheck1;

  @NonNull
  public final ImageView imgCheck2;

  @NonNull
  public final ImageView imgCheck3;

  /**
   * layoutButton is read from R.id.layout_button, and the three layoutImgCheck fields from
   * R.id.layout_imgCheck_1 to _3. The other LinearLayout fields use ids spelled exactly like the
   * field.
   */
  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutCheckCity;

  @NonNull
  public final LinearLayout layoutCheckCountry;

  @NonNull
  public final LinearLayout layoutCheckProvince;

  @NonNull
  public final LinearLayout layoutImgCheck1;

  @NonNull
  public final LinearLayout layoutImgCheck2;

  @NonNull
  public final LinearLayout layoutImgCheck3;

  @NonNull
  public final LinearLayout layoutReportContent;

  @NonNull
  public final LinearLayout layoutTable;

  /**
   * tvCheck1 to tvCheck3 come from R.id.tvCheck_1 to tvCheck_3, while tvCountry, tvProvince and
   * tvTitleCheck match their ids letter for letter.
   */
  @NonNull
  public final TextView tvCheck1;

  @NonNull
  public final TextView tvCheck2;

  @NonNull
  public final TextView tvCheck3;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvProvince;

  @NonNull
  public final TextView tvTitleCheck;

  /**
   * Every UploaderView field uses an id identical to its name, such as R.id.uploaderPic for
   * uploaderPic. If any of them is missing from the layout, bind throws rather than leaving a null
   * here.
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
   * These three fields are declared as plain View, so bind accepts any view class under their ids.
   * viewSplitline is read from R.id.view_splitline; the other two come from ids matching their
   * names.
   */
  @NonNull
  public final View viewDispose;

  @NonNull
  public final View viewSplitline;

  @NonNull
  public final View viewTable;

  /**
   * Stores the views found by bind, one parameter per field, in the same order as the declarations
   * above. With this many parameters of the same FieldView type, swapping two arguments would
   * still compile, so the argument list in bind has to stay aligned with this parameter list by
   * name.
   */
  private ViewTaskNonFarm3Detail1Binding(@NonNull LinearLayout rootView,
      @NonNull ButtonView btnViewSave, @NonNull ButtonView btnViewUpload,
      @NonNull FieldView fieldAreaZygd, @NonNull FieldView fieldAreaZylgq,
      @NonNull FieldView fieldAreaZyyn, @NonNull FieldView fieldBlxzYjjbntmj,
      @NonNull FieldView fieldBlxzmj, @NonNull FieldView fieldBlyjmj, @NonNull FieldView fieldBz,
      @NonNull FieldView fieldDcyjmj, @NonNull FieldView fieldDl2, @NonNull FieldView fieldDl3,
      @NonNull FieldView fieldDl3Property, @NonNull FieldView fieldFssj, @NonNull FieldView fieldHdmj,
      @NonNull FieldView fieldLgqzzlx, @NonNull FieldView fieldLsjcmj, @NonNull FieldView fieldLstdkd,
      @NonNull FieldView fieldLstdlx, @NonNull FieldView fieldLxflhmj,
      @NonNull FieldView fieldQzhfgdmj, @NonNull FieldView fieldRemark,
      @NonNull FieldView fieldReportPerson, @NonNull FieldView fieldReportPersonPhone,
      @NonNull FieldView fieldReportTime, @NonNull FieldView fieldSflgq,
      @NonNull FieldView fieldSflxflh, @NonNull FieldView fieldSjYjmj, @NonNull FieldView fieldSjmj,
      @NonNull FieldView fieldSshr, @NonNull FieldView fieldSshsj, @NonNull FieldView fieldSshyj,
      @NonNull FieldView fieldSsshr, @NonNull FieldView fieldSsshsj, @NonNull FieldView fieldSsshyj,
      @NonNull FieldView fieldStmj, @NonNull FieldView fieldWsydYjjbntmj,
      @NonNull FieldView fieldWsydmj, @NonNull FieldView fieldXmc, @NonNull FieldView fieldXmmc,
      @NonNull FieldView fieldXmwz, @NonNull FieldView fieldXshr, @NonNull FieldView fieldXshsj,
      @NonNull FieldView fieldXshyj, @NonNull FieldView fieldXz, @NonNull FieldView fieldXzmc,
      @NonNull FieldView fieldYplx, @NonNull FieldView fieldZgwcsj, @NonNull FieldView fieldZrdw,
      @NonNull FieldView fieldZyyjjbntkdzrbhdmj, @NonNull FieldView fieldZzlx,
      @NonNull ImageView imgCheck1, @NonNull ImageView imgCheck2, @NonNull ImageView imgCheck3,
      @NonNull LinearLayout layoutButton, @NonNull LinearLayout layoutCheckCity,
      @NonNull LinearLayout layoutCheckCountry, @NonNull LinearLayout layoutCheckProvince,
      @NonNull LinearLayout layoutImgCheck1, @NonNull LinearLayout layoutImgCheck2,
      @NonNull LinearLayout layoutImgCheck3, @NonNull LinearLayout layoutReportContent,
      @NonNull LinearLayout layoutTable, @NonNull TextView tvCheck1, @NonNull TextView tvCheck2,
      @NonNull TextView tvCheck3, @NonNull TextView tvCountry, @NonNull TextView tvProvince,
      @NonNull TextView tvTitleCheck, @NonNull UploaderView uploaderBeforeDisposePic,
      @NonNull UploaderView uploaderBeforeDisposeVideo, @NonNull UploaderView uploaderBlxzF,
      @NonNull UploaderView uploaderBlxzPic, @NonNull UploaderView uploaderBlxzVideo,
      @NonNull UploaderView uploaderJcphFile, @NonNull UploaderView uploaderPic,
      @NonNull UploaderView uploaderVideo, @NonNull UploaderView uploaderWsydFile,
      @NonNull UploaderView uploaderWsydPic, @NonNull UploaderView uploaderWsydVideo,
      @NonNull UploaderView uploaderZgdwFile, @NonNull UploaderView uploaderZrbhFile,
      @NonNull View viewDispose, @NonNull View viewSplitline, @NonNull View viewTable) {
    // Plain field assignment: no view is copied, wrapped or checked here, because bind has already
    // rejected nulls. Each field references the very object that sits in the view tree.
    this.rootView = rootView;
    this.btnViewSave = btnViewSave;
    this.btnViewUpload = btnViewUpload;
    this.fieldAreaZygd = fieldAreaZygd;
    this.fieldAreaZylgq = fieldAreaZylgq;
    this.fieldAreaZyyn = fieldAreaZyyn;
    this.fieldBlxzYjjbntmj = fieldBlxzYjjbntmj;
    this.fieldBlxzmj = fieldBlxzmj;
    this.fieldBlyjmj = fieldBlyjmj;
    this.fieldBz = fieldBz;
    this.fieldDcyjmj = fieldDcyjmj;
    this.fieldDl2 = fieldDl2;
    this.fieldDl3 = fieldDl3;
    this.fieldDl3Property = fieldDl3Property;
    this.fieldFssj = fieldFssj;
    this.fieldHdmj = fieldHdmj;
    this.fieldLgqzzlx = fieldLgqzzlx;
    this.fieldLsjcmj = fieldLsjcmj;
    this.fieldLstdkd = fieldLstdkd;
    this.fieldLstdlx = fieldLstdlx;
    this.fieldLxflhmj = fieldLxflhmj;
    this.fieldQzhfgdmj = fieldQzhfgdmj;
    this.fieldRemark = fieldRemark;
    this.fieldReportPerson = fieldReportPerson;
    this.fieldReportPersonPhone = fieldReportPersonPhone;
    this.fieldReportTime = fieldReportTime;
    this.fieldSflgq = fieldSflgq;
    this.fieldSflxflh = fieldSflxflh;
    this.fieldSjYjmj = fieldSjYjmj;
    this.fieldSjmj = fieldSjmj;
    this.fieldSshr = fieldSshr;
    this.fieldSshsj = fieldSshsj;
    this.fieldSshyj = fieldSshyj;
    this.fieldSsshr = fieldSsshr;
    this.fieldSsshsj = fieldSsshsj;
    this.fieldSsshyj = fieldSsshyj;
    this.fieldStmj = fieldStmj;
    this.fieldWsydYjjbntmj = fieldWsydYjjbntmj;
    this.fieldWsydmj = fieldWsydmj;
    this.fieldXmc = fieldXmc;
    this.fieldXmmc = fieldXmmc;
    this.fieldXmwz = fieldXmwz;
    this.fieldXshr = fieldXshr;
    this.fieldXshsj = fieldXshsj;
    this.fieldXshyj = fieldXshyj;
    this.fieldXz = fieldXz;
    this.fieldXzmc = fieldXzmc;
    this.fieldYplx = fieldYplx;
    this.fieldZgwcsj = fieldZgwcsj;
    this.fieldZrdw = fieldZrdw;
    this.fieldZyyjjbntkdzrbhdmj = fieldZyyjjbntkdzrbhdmj;
    this.fieldZzlx = fieldZzlx;
    // Adding a view to the layout takes a new field, a new parameter here, a new assignment, a new
    // lookup in bind and a new argument in bind's return statement, all kept in step.
    this.imgCheck1 = imgCheck1;
    this.imgCheck2 = imgCheck2;
    this.imgCheck3 = imgCheck3;
    this.layoutButton = layoutButton;
    this.layoutCheckCity = layoutCheckCity;
    this.layoutCheckCountry = layoutCheckCountry;
    this.layoutCheckProvince = layoutCheckProvince;
    this.layoutImgCheck1 = layoutImgCheck1;
    this.layoutImgCheck2 = layoutImgCheck2;
    this.layoutImgCheck3 = layoutImgCheck3;
    this.layoutReportContent = layoutReportContent;
    this.layoutTable = layoutTable;
    this.tvCheck1 = tvCheck1;
    this.tvCheck2 = tvCheck2;
    this.tvCheck3 = tvCheck3;
    this.tvCountry = tvCountry;
    this.tvProvince = tvProvince;
    this.tvTitleCheck = tvTitleCheck;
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
    this.viewDispose = viewDispose;
    this.viewSplitline = viewSplitline;
    // After this last assignment the instance is complete, and its field references never change
    // again.
    this.viewTable = viewTable;
  }

  /**
   * Satisfies ViewBinding with the narrower LinearLayout return type, which Java allows as a
   * covariant override, so callers get the root without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object that was passed to bind, not a copy. When the binding came from
    // inflate, that object is the freshly inflated layout root.
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching. Without a parent the inflater has no
   * container to build layout params for the root, so the root's layout_width and layout_height
   * attributes are not applied until it is added somewhere.
   */
  @NonNull
  public static ViewTaskNonFarm3Detail1Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, which keeps the null parent away from
    // the addView call in the next method.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it, optionally adding the root to parent. parent must be
   * non-null whenever attachToParent is true, because the branch below calls parent.addView, and a
   * null parent throws NullPointerException there.
   */
  @NonNull
  public static ViewTaskNonFarm3Detail1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attaching, even when the caller asked for true. The
    // parent is passed only so it can build layout params for the root, and attaching is done by
    // hand so that root stays the inflated LinearLayout. With attachToRoot true, LayoutInflater
    // returns the parent instead, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.view_task_non_farm3_detail1, parent, false);
    // The root is added to parent before bind runs, so if bind then throws, the inflated root has
    // already been added to parent.
    if (attachToParent) {
      // addView with only a view appends the root as parent's last child and keeps the layout
      // params that inflation set on it from parent.
      parent.addView(root);
    }
    // bind receives the inflated root, so the same null checks and the same exception apply
    // whether the views came from inflate or from a tree built elsewhere.
    return bind(root);
  }

  /**
   * Takes an existing view tree whose root must be a LinearLayout with every required id below it,
   * and returns a binding over it. A missing id throws NullPointerException. A child of the wrong
   * class throws ClassCastException at its own assignment, and a root of the wrong type throws
   * ClassCastException at the cast in the return statement.
   */
  @NonNull
  public static ViewTaskNonFarm3Detail1Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id so the exception below can name it.
    int id;
    // missingId is a labelled block, not a loop. A break jumps past the return to the lines after
    // the block, while the normal path returns from inside it, so the code after the block runs
    // only on failure.
    missingId: {
      // Setting id before each lookup is what lets the failure path report the right view: when
      // btnViewSave is absent, id still equals R.id.btnViewSave at the break. Lookups run in
      // declaration order, so if both btnViewSave and viewTable are missing, only btnViewSave is
      // named.
      id = R.id.btnViewSave;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when no view has the id. Java casts the result to the variable's declared type, here
      // ButtonView, so a view with this id but another class fails with ClassCastException rather
      // than yielding null.
      ButtonView btnViewSave = ViewBindings.findChildViewById(rootView, id);
      // Any single null aborts the whole bind. No view in this binding is optional, so every id
      // below must exist in whatever tree is passed in.
      if (btnViewSave == null) {
        break missingId;
      }

      // Each later lookup repeats this pattern: record the id, search, break on null. Their order
      // only decides which missing view is reported first; correct binding depends on each local
      // reaching the constructor parameter of the same name.
      id = R.id.btnViewUpload;
      ButtonView btnViewUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnViewUpload == null) {
        break missingId;
      }

      id = R.id.fieldAreaZygd;
      FieldView fieldAreaZygd = ViewBindings.findChildViewById(rootView, id);
      if (fieldAreaZygd == null) {
        break missingId;
      }

      id = R.id.fieldAreaZylgq;
      FieldView fieldAreaZylgq = ViewBindings.findChildViewById(rootView, id);
      if (fieldAreaZylgq == null) {
        break missingId;
      }

      id = R.id.fieldAreaZyyn;
      FieldView fieldAreaZyyn = ViewBindings.findChildViewById(rootView, id);
      if (fieldAreaZyyn == null) {
        break missingId;
      }

      id = R.id.fieldBlxzYjjbntmj;
      FieldView fieldBlxzYjjbntmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldBlxzYjjbntmj == null) {
        break missingId;
      }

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

      // If the same id appears twice below rootView, the search returns whichever view it reaches
      // first, and only that view is bound. The same holds for every lookup here.
      id = R.id.fieldBz;
      FieldView fieldBz = ViewBindings.findChildViewById(rootView, id);
      if (fieldBz == null) {
        break missingId;
      }

      id = R.id.fieldDcyjmj;
      FieldView fieldDcyjmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldDcyjmj == null) {
        break missingId;
      }

      id = R.id.fieldDl2;
      FieldView fieldDl2 = ViewBindings.findChildViewById(rootView, id);
      if (fieldDl2 == null) {
        break missingId;
      }

      id = R.id.fieldDl3;
      FieldView fieldDl3 = ViewBindings.findChildViewById(rootView, id);
      if (fieldDl3 == null) {
        break missingId;
      }

      id = R.id.fieldDl3Property;
      FieldView fieldDl3Property = ViewBindings.findChildViewById(rootView, id);
      if (fieldDl3Property == null) {
        break missingId;
      }

      id = R.id.fieldFssj;
      FieldView fieldFssj = ViewBindings.findChildViewById(rootView, id);
      if (fieldFssj == null) {
        break missingId;
      }

      id = R.id.fieldHdmj;
      FieldView fieldHdmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldHdmj == null) {
        break missingId;
      }

      id = R.id.fieldLgqzzlx;
      FieldView fieldLgqzzlx = ViewBindings.findChildViewById(rootView, id);
      if (fieldLgqzzlx == null) {
        break missingId;
      }

      id = R.id.fieldLsjcmj;
      FieldView fieldLsjcmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldLsjcmj == null) {
        break missingId;
      }

      id = R.id.fieldLstdkd;
      FieldView fieldLstdkd = ViewBindings.findChildViewById(rootView, id);
      if (fieldLstdkd == null) {
        break missingId;
      }

      id = R.id.fieldLstdlx;
      FieldView fieldLstdlx = ViewBindings.findChildViewById(rootView, id);
      if (fieldLstdlx == null) {
        break missingId;
      }

      id = R.id.fieldLxflhmj;
      FieldView fieldLxflhmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldLxflhmj == null) {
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

      // Lookups only test whether the view is present. A view that exists but is hidden or gone
      // still binds, so visibility is left to the caller.
      id = R.id.fieldReportTime;
      FieldView fieldReportTime = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportTime == null) {
        break missingId;
      }

      id = R.id.fieldSflgq;
      FieldView fieldSflgq = ViewBindings.findChildViewById(rootView, id);
      if (fieldSflgq == null) {
        break missingId;
      }

      id = R.id.fieldSflxflh;
      FieldView fieldSflxflh = ViewBindings.findChildViewById(rootView, id);
      if (fieldSflxflh == null) {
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

      id = R.id.fieldSshr;
      FieldView fieldSshr = ViewBindings.findChildViewById(rootView, id);
      if (fieldSshr == null) {
        break missingId;
      }

      id = R.id.fieldSshsj;
      FieldView fieldSshsj = ViewBindings.findChildViewById(rootView, id);
      if (fieldSshsj == null) {
        break missingId;
      }

      id = R.id.fieldSshyj;
      FieldView fieldSshyj = ViewBindings.findChildViewById(rootView, id);
      if (fieldSshyj == null) {
        break missingId;
      }

      id = R.id.fieldSsshr;
      FieldView fieldSsshr = ViewBindings.findChildViewById(rootView, id);
      if (fieldSsshr == null) {
        break missingId;
      }

      id = R.id.fieldSsshsj;
      FieldView fieldSsshsj = ViewBindings.findChildViewById(rootView, id);
      if (fieldSsshsj == null) {
        break missingId;
      }

      id = R.id.fieldSsshyj;
      FieldView fieldSsshyj = ViewBindings.findChildViewById(rootView, id);
      if (fieldSsshyj == null) {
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

      id = R.id.fieldXmc;
      FieldView fieldXmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldXmc == null) {
        break missingId;
      }

      id = R.id.fieldXmmc;
      FieldView fieldXmmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldXmmc == null) {
        break missingId;
      }

      id = R.id.fieldXmwz;
      FieldView fieldXmwz = ViewBindings.findChildViewById(rootView, id);
      if (fieldXmwz == null) {
        break missingId;
      }

      id = R.id.fieldXshr;
      FieldView fieldXshr = ViewBindings.findChildViewById(rootView, id);
      if (fieldXshr == null) {
        break missingId;
      }

      id = R.id.fieldXshsj;
      FieldView fieldXshsj = ViewBindings.findChildViewById(rootView, id);
      if (fieldXshsj == null) {
        break missingId;
      }

      id = R.id.fieldXshyj;
      FieldView fieldXshyj = ViewBindings.findChildViewById(rootView, id);
      if (fieldXshyj == null) {
        break missingId;
      }

      id = R.id.fieldXz;
      FieldView fieldXz = ViewBindings.findChildViewById(rootView, id);
      if (fieldXz == null) {
        break missingId;
      }

      id = R.id.fieldXzmc;
      FieldView fieldXzmc = ViewBindings.findChildViewById(rootView, id);
      if (fieldXzmc == null) {
        break missingId;
      }

      id = R.id.fieldYplx;
      FieldView fieldYplx = ViewBindings.findChildViewById(rootView, id);
      if (fieldYplx == null) {
        break missingId;
      }

      id = R.id.fieldZgwcsj;
      FieldView fieldZgwcsj = ViewBindings.findChildViewById(rootView, id);
      if (fieldZgwcsj == null) {
        break missingId;
      }

      id = R.id.fieldZrdw;
      FieldView fieldZrdw = ViewBindings.findChildViewById(rootView, id);
      if (fieldZrdw == null) {
        break missingId;
      }

      id = R.id.fieldZyyjjbntkdzrbhdmj;
      FieldView fieldZyyjjbntkdzrbhdmj = ViewBindings.findChildViewById(rootView, id);
      if (fieldZyyjjbntkdzrbhdmj == null) {
        break missingId;
      }

      id = R.id.fieldZzlx;
      FieldView fieldZzlx = ViewBindings.findChildViewById(rootView, id);
      if (fieldZzlx == null) {
        break missingId;
      }

      // Here the id R.id.imgCheck_1 differs from the local name imgCheck1. The exception message
      // uses the id's resource name, so a failure here reports imgCheck_1, not imgCheck1.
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

      // The same naming gap appears here: a missing layout_button is reported as id/layout_button,
      // while callers know the field as layoutButton.
      id = R.id.layout_button;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutCheckCity;
      LinearLayout layoutCheckCity = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckCity == null) {
        break missingId;
      }

      id = R.id.layoutCheckCountry;
      LinearLayout layoutCheckCountry = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckCountry == null) {
        break missingId;
      }

      id = R.id.layoutCheckProvince;
      LinearLayout layoutCheckProvince = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckProvince == null) {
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

      id = R.id.layoutTable;
      LinearLayout layoutTable = ViewBindings.findChildViewById(rootView, id);
      if (layoutTable == null) {
        break missingId;
      }

      // The tvCheck lookups use underscore ids, tvCheck_1 to tvCheck_3, like the imgCheck and
      // layout_imgCheck ids above.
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

      id = R.id.tvCountry;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tvProvince;
      TextView tvProvince = ViewBindings.findChildViewById(rootView, id);
      if (tvProvince == null) {
        break missingId;
      }

      id = R.id.tvTitleCheck;
      TextView tvTitleCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCheck == null) {
        break missingId;
      }

      // The uploader lookups come after every FieldView and TextView lookup. A layout lacking both
      // a FieldView id and an uploader id therefore reports the FieldView.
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

      id = R.id.viewDispose;
      View viewDispose = ViewBindings.findChildViewById(rootView, id);
      if (viewDispose == null) {
        break missingId;
      }

      // view_splitline is the only underscore id among the plain View lookups. The viewTable
      // lookup that follows is the last check before construction.
      id = R.id.view_splitline;
      View viewSplitline = ViewBindings.findChildViewById(rootView, id);
      if (viewSplitline == null) {
        break missingId;
      }

      id = R.id.viewTable;
      View viewTable = ViewBindings.findChildViewById(rootView, id);
      if (viewTable == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. rootView is cast only at this point, so
      // when children are also missing, the missing-view exception comes first. A root that is not
      // a LinearLayout fails here with ClassCastException only after all children were found.
      return new ViewTaskNonFarm3Detail1Binding((LinearLayout) rootView, btnViewSave,
          btnViewUpload, fieldAreaZygd, fieldAreaZylgq, fieldAreaZyyn, fieldBlxzYjjbntmj,
          fieldBlxzmj, fieldBlyjmj, fieldBz, fieldDcyjmj, fieldDl2, fieldDl3, fieldDl3Property,
          fieldFssj, fieldHdmj, fieldLgqzzlx, fieldLsjcmj, fieldLstdkd, fieldLstdlx, fieldLxflhmj,
          fieldQzhfgdmj, fieldRemark, fieldReportPerson, fieldReportPersonPhone, fieldReportTime,
          fieldSflgq, fieldSflxflh, fieldSjYjmj, fieldSjmj, fieldSshr, fieldSshsj, fieldSshyj,
          fieldSsshr, fieldSsshsj, fieldSsshyj, fieldStmj, fieldWsydYjjbntmj, fieldWsydmj,
          fieldXmc, fieldXmmc, fieldXmwz, fieldXshr, fieldXshsj, fieldXshyj, fieldXz, fieldXzmc,
          fieldYplx, fieldZgwcsj, fieldZrdw, fieldZyyjjbntkdzrbhdmj, fieldZzlx, imgCheck1, imgCheck2,
          imgCheck3, layoutButton, layoutCheckCity, layoutCheckCountry, layoutCheckProvince,
          layoutImgCheck1, layoutImgCheck2, layoutImgCheck3, layoutReportContent, layoutTable,
          tvCheck1, tvCheck2, tvCheck3, tvCountry, tvProvince, tvTitleCheck, uploaderBeforeDisposePic,
          uploaderBeforeDisposeVideo, uploaderBlxzF, uploaderBlxzPic, uploaderBlxzVideo,
          uploaderJcphFile, uploaderPic, uploaderVideo, uploaderWsydFile, uploaderWsydPic,
          uploaderWsydVideo, uploaderZgdwFile, uploaderZrbhFile, viewDispose, viewSplitline,
          viewTable);
    }
    // Reached only through a break, with id holding the first missing id. getResourceName returns
    // the full name in package:type/entry form, so a missing fieldBz produces a message ending in
    // ":id/fieldBz".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as NullPointerException, so callers that want to handle a mismatched
    // layout must catch that type. The message carries the readable resource name instead of the
    // raw int id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
