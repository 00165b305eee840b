/*
 * Static data-binding helpers that set an ImageView's drawable, either from a resource id or from
 * a resource name.
 */
package com.jalleto.android.core.mvvm.bindingadapter.image;

import android.widget.ImageView;

import com.jalleto.android.core.base.util.AppUtils;

public final class ViewBindingAdapter {
    private ViewBindingAdapter() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void setImageRes(ImageView imageView, int imageRes) {
        imageView.setImageResource(imageRes);
    }

    public static void setImageResName(ImageView imageView, String imageName, String defType) {
        // The name is resolved to an id through AppUtils, and the resource type falls back to
        // "mipmap" when defType is null.
        imageView.setImageResource(AppUtils.getResourcesIdByName(imageView.getContext(), imageName, defType == null ? "mipmap" : defType));
    }
}
