/*
 * Wraps the fragment_home_home_new layout: a LinearLayout root plus fourteen required children,
 * two of them RelativeLayouts, in public final fields. The inflate overloads create the view tree
 * and end in bind, which any caller holding an existing tree may also call. bind checks the
 * children one at a time in a fixed order. On the first child it cannot find, it throws with that
 * id's resource name and builds nothing.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.gt.base.view.NoticeView;
import com.stx.xhb.androidx.XBanner;

/**
 * @description 首页界面
 */

public final class FragmentHomeHomeNewBinding implements ViewBinding {
  /**
   * This is the same view passed to bind, narrowed to LinearLayout, and it is what getRoot
   * returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearchContent;

  @NonNull
  public final ImageView imgAudioButton;

  @NonNull
  public final LinearLayout layoutCard;

  @NonNull
  public final LinearLayout layoutLogInfo;

  @NonNull
  public final LinearLayout layoutMenuCenter;

  @NonNull
  public final LinearLayout layoutMenuTop;

  @NonNull
  public final RelativeLayout layoutSearch;

  @NonNull
  public final RelativeLayout layoutTopNav;

  @NonNull
  public final NoticeView noticeView;

  @NonNull
  public final TextView tvSearchButton;

  @NonNull
  public final TextView tvShowRegion;

  @NonNull
  public final TextView tvShowWeather;

  @NonNull
  public final View viewImmersion;

  @NonNull
  public final XBanner xBanner;

  /**
   * The constructor is private, so instances come only from bind, after bind has found every
   * argument.
   */
  private FragmentHomeHomeNewBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearchContent, @NonNull ImageView imgAudioButton,
      @NonNull LinearLayout layoutCard, @NonNull LinearLayout layoutLogInfo,
      @NonNull LinearLayout layoutMenuCenter, @NonNull LinearLayout layoutMenuTop,
      @NonNull RelativeLayout layoutSearch, @NonNull RelativeLayout layoutTopNav,
      @NonNull NoticeView noticeView, @NonNull TextView tvSearchButton,
      @NonNull TextView tvShowRegion, @NonNull TextView tvShowWeather, @NonNull View viewImmersion,
      @NonNull XBanner xBanner) {
    this.rootView = rootView;
    this.etSearchContent = etSearchContent;
    this.imgAudioButton = imgAudioButton;
    this.layoutCard = layoutCard;
    this.layoutLogInfo = layoutLogInfo;
    this.layoutMenuCenter = layoutMenuCenter;
    this.layoutMenuTop = layoutMenuTop;
    this.layoutSearch = layoutSearch;
    this.layoutTopNav = layoutTopNav;
    this.noticeView = noticeView;
    this.tvSearchButton = tvSearchButton;
    this.tvShowRegion = tvShowRegion;
    this.tvShowWeather = tvShowWeather;
    this.viewImmersion = viewImmersion;
    this.xBanner = xBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeHomeNewBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the root's layout_ attributes from the XML are not applied as layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeHomeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params, because the inflater is always passed false.
    // Attaching happens on the next line, and it throws if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.fragment_home_home_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeHomeNewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before every search. A break out of this labeled block therefore leaves id at the
    // first child that was missing.
    missingId: {
      id = R.id.etSearchContent;
      // The lookup covers only descendants of rootView and returns null when nothing matches. A
      // match of the wrong class throws ClassCastException when it is assigned, rather than being
      // reported as missing.
      EditText etSearchContent = ViewBindings.findChildViewById(rootView, id);
      if (etSearchContent == null) {
        break missingId;
      }

      id = R.id.imgAudioButton;
      ImageView imgAudioButton = ViewBindings.findChildViewById(rootView, id);
      if (imgAudioButton == null) {
        break missingId;
      }

      id = R.id.layoutCard;
      LinearLayout layoutCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutCard == null) {
        break missingId;
      }

      id = R.id.layoutLogInfo;
      LinearLayout layoutLogInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogInfo == null) {
        break missingId;
      }

      id = R.id.layoutMenuCenter;
      LinearLayout layoutMenuCenter = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenuCenter == null) {
        break missingId;
      }

      id = R.id.layoutMenuTop;
      LinearLayout layoutMenuTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenuTop == null) {
        break missingId;
      }

      // This and layoutTopNav are declared as RelativeLayout, so the views with these ids must be
      // RelativeLayouts or their subclasses.
      id = R.id.layoutSearch;
      RelativeLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.layoutTopNav;
      RelativeLayout layoutTopNav = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopNav == null) {
        break missingId;
      }

      id = R.id.noticeView;
      NoticeView noticeView = ViewBindings.findChildViewById(rootView, id);
      if (noticeView == null) {
        break missingId;
      }

      id = R.id.tvSearchButton;
      TextView tvSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchButton == null) {
        break missingId;
      }

      id = R.id.tvShowRegion;
      TextView tvShowRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvShowRegion == null) {
        break missingId;
      }

      id = R.id.tvShowWeather;
      TextView tvShowWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvShowWeather == null) {
        break missingId;
      }

      // This field is a plain View, so any view class with this id passes.
      id = R.id.viewImmersion;
      View viewImmersion = ViewBindings.findChildViewById(rootView, id);
      if (viewImmersion == null) {
        break missingId;
      }

      // Finding this last id means all fourteen children are present.
      id = R.id.xBanner;
      XBanner xBanner = ViewBindings.findChildViewById(rootView, id);
      if (xBanner == null) {
        break missingId;
      }

      // Arguments are matched by position. The four LinearLayouts, two RelativeLayouts and three
      // TextViews share types, so reordering them compiles but binds fields to the wrong views.
      // The root cast throws ClassCastException for a non-LinearLayout root.
      return new FragmentHomeHomeNewBinding((LinearLayout) rootView, etSearchContent, imgAudioButton,
          layoutCard, layoutLogInfo, layoutMenuCenter, layoutMenuTop, layoutSearch, layoutTopNav,
          noticeView, tvSearchButton, tvShowRegion, tvShowWeather, viewImmersion, xBanner);
    }
    // The message carries the resource name in package:type/entry form, which reports only the
    // first missing child, even if more are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
