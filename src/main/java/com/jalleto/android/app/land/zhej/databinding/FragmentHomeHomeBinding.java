/*
 * Wraps the fragment_home_home layout: a LinearLayout root plus thirteen required child views,
 * each held in a public final field. inflate builds the tree without letting the inflater attach
 * it, optionally adds it to a parent, and then hands it to bind. bind can also be called directly
 * on an existing tree. bind looks up the children in a fixed order and stops at the first one it
 * cannot find, so any instance it returns has every field non-null.
 */
package com.jalleto.android.app.land.zhej.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.app.land.zhej.home.component.RealTimeStatisticView;
import com.jalleto.android.app.land.zhej.home.component.WarningAndForecastView;
import com.jalleto.android.gt.base.view.NoticeView;
import com.stx.xhb.androidx.XBanner;

/**
 * @description 首页界面
 */

public final class FragmentHomeHomeBinding implements ViewBinding {
  /**
   * This view is not looked up by id. It is the view passed to bind, cast to LinearLayout, and
   * getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearchContent;

  @NonNull
  public final WarningAndForecastView forecastView;

  @NonNull
  public final ImageView imgAudioButton;

  @NonNull
  public final ImageView imgPhoneButton;

  @NonNull
  public final LinearLayout layoutMenuCenter;

  @NonNull
  public final LinearLayout layoutMenuTop;

  @NonNull
  public final NoticeView noticeView;

  @NonNull
  public final RealTimeStatisticView statisticView;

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
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private FragmentHomeHomeBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearchContent, @NonNull WarningAndForecastView forecastView,
      @NonNull ImageView imgAudioButton, @NonNull ImageView imgPhoneButton,
      @NonNull LinearLayout layoutMenuCenter, @NonNull LinearLayout layoutMenuTop,
      @NonNull NoticeView noticeView, @NonNull RealTimeStatisticView statisticView,
      @NonNull TextView tvSearchButton, @NonNull TextView tvShowRegion,
      @NonNull TextView tvShowWeather, @NonNull View viewImmersion, @NonNull XBanner xBanner) {
    this.rootView = rootView;
    this.etSearchContent = etSearchContent;
    this.forecastView = forecastView;
    this.imgAudioButton = imgAudioButton;
    this.imgPhoneButton = imgPhoneButton;
    this.layoutMenuCenter = layoutMenuCenter;
    this.layoutMenuTop = layoutMenuTop;
    this.noticeView = noticeView;
    this.statisticView = statisticView;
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
  public static FragmentHomeHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater does not turn the root's own layout_ attributes into layout
    // params. Use the three-argument form with a real parent to keep them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand on the next line. A
    // true attachToParent with a null parent therefore throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_home_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step writes id before searching. When a search returns null and breaks out of this
    // block, id still holds the id that was not found.
    missingId: {
      id = R.id.etSearchContent;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // if none has this id. The result is cast on assignment, so a view of another class with
      // this id throws ClassCastException instead of breaking out.
      EditText etSearchContent = ViewBindings.findChildViewById(rootView, id);
      if (etSearchContent == null) {
        break missingId;
      }

      id = R.id.forecastView;
      WarningAndForecastView forecastView = ViewBindings.findChildViewById(rootView, id);
      if (forecastView == null) {
        break missingId;
      }

      id = R.id.imgAudioButton;
      ImageView imgAudioButton = ViewBindings.findChildViewById(rootView, id);
      if (imgAudioButton == null) {
        break missingId;
      }

      id = R.id.imgPhoneButton;
      ImageView imgPhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (imgPhoneButton == null) {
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

      id = R.id.noticeView;
      NoticeView noticeView = ViewBindings.findChildViewById(rootView, id);
      if (noticeView == null) {
        break missingId;
      }

      id = R.id.statisticView;
      RealTimeStatisticView statisticView = ViewBindings.findChildViewById(rootView, id);
      if (statisticView == null) {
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

      // This field is declared as a plain View, so a view of any class with this id is accepted.
      id = R.id.viewImmersion;
      View viewImmersion = ViewBindings.findChildViewById(rootView, id);
      if (viewImmersion == null) {
        break missingId;
      }

      // This is the last required lookup. Getting past it means all thirteen children were found.
      id = R.id.xBanner;
      XBanner xBanner = ViewBindings.findChildViewById(rootView, id);
      if (xBanner == null) {
        break missingId;
      }

      // Arguments are matched by position. The two ImageViews, the two LinearLayouts and the three
      // TextViews share types, so swapping any of them still compiles but binds fields to the
      // wrong views.
      return new FragmentHomeHomeBinding((LinearLayout) rootView, etSearchContent, forecastView,
          imgAudioButton, imgPhoneButton, layoutMenuCenter, layoutMenuTop, noticeView,
          statisticView, tvSearchButton, tvShowRegion, tvShowWeather, viewImmersion, xBanner);
    }
    // getResourceName returns the id in package:type/entry form. Only the first missing view in
    // lookup order is reported, even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
