/*
 * Binds one row of the map tools list so an adapter can set its icon, title and two texts through
 * typed fields; inflate builds the row and hands it to bind, which looks up all four children and
 * fails if any is absent.
 */
package com.jalleto.android.gt.base.databinding;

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

import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.view.TitleView;

/**
 * Holds one row of the map tools list: the group titleView, the tool icon imgShow, its name tvShow1
 * and description tvShow2, under a LinearLayout root.
 */
public final class FragmentBaseMapToolsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final TitleView titleView;

  @NonNull
  public final TextView tvShow1;

  @NonNull
  public final TextView tvShow2;

  private FragmentBaseMapToolsItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgShow, @NonNull TitleView titleView, @NonNull TextView tvShow1,
      @NonNull TextView tvShow2) {
    this.rootView = rootView;
    this.imgShow = imgShow;
    this.titleView = titleView;
    this.tvShow1 = tvShow1;
    this.tvShow2 = tvShow2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseMapToolsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseMapToolsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root is returned; attaching, when asked, happens
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_base_map_tools_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseMapToolsItemBinding bind(@NonNull View rootView) {
    int id;
    // Children are looked up in a fixed order (imgShow, titleView, tvShow1, tvShow2), and the
    // first one missing leaves the block with id still set to it.
    missingId: {
      id = R.id.imgShow;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      id = R.id.titleView;
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tvShow1;
      TextView tvShow1 = ViewBindings.findChildViewById(rootView, id);
      if (tvShow1 == null) {
        break missingId;
      }

      id = R.id.tvShow2;
      TextView tvShow2 = ViewBindings.findChildViewById(rootView, id);
      if (tvShow2 == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new FragmentBaseMapToolsItemBinding((LinearLayout) rootView, imgShow, titleView,
          tvShow1, tvShow2);
    }
    // Only the first missing child is named in the exception, even if later ones are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
