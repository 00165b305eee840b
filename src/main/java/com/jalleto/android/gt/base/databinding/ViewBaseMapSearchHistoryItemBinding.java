/*
 * Binds one search-history row: inflate creates the row layout and bind checks it for its single
 * required child, tvShow, returning an instance that holds the row's root and that text view.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

/**
 * 地图控件相关辅助类：搜索记录 子项
 */
public final class ViewBaseMapSearchHistoryItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvShow;

    private ViewBaseMapSearchHistoryItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvShow) {
        this.rootView = rootView;
        this.tvShow = tvShow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseMapSearchHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseMapSearchHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is forced off in the inflater call and done manually below, so parent must be
        // non-null when attachToParent is true. Passing parent anyway gives the row layout params
        // that match it.
        View root = inflater.inflate(R.layout.view_base_map_search_history_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseMapSearchHistoryItemBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block early means tvShow was not found; id still holds its ID, so the
        // thrown message names that resource.
        missingId: {
            id = R.id.tvShow;
            TextView tvShow = ViewBindings.findChildViewById(rootView, id);
            if (tvShow == null) {
                break missingId;
            }

            // Only a LinearLayout root is accepted; another root type throws a ClassCastException
            // here.
            return new ViewBaseMapSearchHistoryItemBinding((LinearLayout) rootView, tvShow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
