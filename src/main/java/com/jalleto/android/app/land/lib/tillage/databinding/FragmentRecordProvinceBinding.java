/*
 * Binds the fragment_record_province layout, whose root is a ScrollView, to three FieldViews and
 * two RecyclerViews. inflate creates the tree and calls bind, or a caller binds an existing view
 * directly. bind finds each child by id in a fixed order and throws a NullPointerException naming
 * the first one absent.
 */
package com.jalleto.android.app.land.lib.tillage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.gt.base.view.FieldView;

public final class FragmentRecordProvinceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FieldView fvAddress;

  @NonNull
  public final FieldView fvName;

  @NonNull
  public final FieldView fvReply;

  @NonNull
  public final RecyclerView rlPhoto;

  @NonNull
  public final RecyclerView rlVideo;

  private FragmentRecordProvinceBinding(@NonNull ScrollView rootView,
      @NonNull FieldView fvAddress, @NonNull FieldView fvName, @NonNull FieldView fvReply,
      @NonNull RecyclerView rlPhoto, @NonNull RecyclerView rlVideo) {
    this.rootView = rootView;
    this.fvAddress = fvAddress;
    this.fvName = fvName;
    this.fvReply = fvReply;
    this.rlPhoto = rlPhoto;
    this.rlVideo = rlVideo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The return type is narrowed to ScrollView, so callers can scroll the root without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentRecordProvinceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated detached with no parent, so the caller is responsible for placing the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordProvinceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_record_province, parent, false);
    // true needs a non-null parent, because addView is called on it. The view is added before bind
    // checks any id.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordProvinceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A ScrollView accepts one direct child, so at least four of these five views sit deeper.
      // The lookup still reaches them because it searches each child's whole subtree.
      id = R.id.fvAddress;
      FieldView fvAddress = ViewBindings.findChildViewById(rootView, id);
      if (fvAddress == null) {
        break missingId;
      }

      id = R.id.fvName;
      FieldView fvName = ViewBindings.findChildViewById(rootView, id);
      if (fvName == null) {
        break missingId;
      }

      id = R.id.fvReply;
      FieldView fvReply = ViewBindings.findChildViewById(rootView, id);
      if (fvReply == null) {
        break missingId;
      }

      id = R.id.rlPhoto;
      RecyclerView rlPhoto = ViewBindings.findChildViewById(rootView, id);
      if (rlPhoto == null) {
        break missingId;
      }

      id = R.id.rlVideo;
      RecyclerView rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      // Runs only when fvAddress, fvName, fvReply, rlPhoto and rlVideo were all found. A root that
      // is not a ScrollView fails the cast here.
      return new FragmentRecordProvinceBinding((ScrollView) rootView, fvAddress, fvName, fvReply,
          rlPhoto, rlVideo);
    }
    // id still holds the step that broke out, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
