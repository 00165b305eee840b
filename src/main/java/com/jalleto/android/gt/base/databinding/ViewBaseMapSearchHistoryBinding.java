/*
 * Turns the search-history layout into typed references: inflate builds the view tree and hands it
 * to bind, which looks up each required child by ID and wraps them in an immutable instance. If
 * any child is missing, bind throws a NullPointerException naming it, so removing or renaming an
 * ID in the layout fails here instead of later, at the point of use.
 */
package com.jalleto.android.gt.base.databinding;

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

import com.jalleto.android.gt.base.R;

/**
 * 地图控件相关辅助类：搜索记录
 */
public final class ViewBaseMapSearchHistoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutHistory;

    @NonNull
    public final RecyclerView recyclerViewHistory;

    @NonNull
    public final TextView tvClearHis;

    private ViewBaseMapSearchHistoryBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout layoutHistory, @NonNull RecyclerView recyclerViewHistory,
            @NonNull TextView tvClearHis) {
        this.rootView = rootView;
        this.layoutHistory = layoutHistory;
        this.recyclerViewHistory = recyclerViewHistory;
        this.tvClearHis = tvClearHis;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseMapSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseMapSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can create matching layout params. Attaching
        // is forced off here and done below on request, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.view_base_map_search_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseMapSearchHistoryBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the ID last looked up, so leaving the block early reports the first
        // missing child. For example, a layout lacking recyclerViewHistory yields "Missing
        // required view with ID: <package>:id/recyclerViewHistory".
        missingId: {
            id = R.id.layoutHistory;
            LinearLayout layoutHistory = ViewBindings.findChildViewById(rootView, id);
            if (layoutHistory == null) {
                break missingId;
            }

            id = R.id.recyclerViewHistory;
            RecyclerView recyclerViewHistory = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewHistory == null) {
                break missingId;
            }

            id = R.id.tvClearHis;
            TextView tvClearHis = ViewBindings.findChildViewById(rootView, id);
            if (tvClearHis == null) {
                break missingId;
            }

            // The cast requires the layout's top element to be a LinearLayout; any other type
            // fails with a ClassCastException.
            return new ViewBaseMapSearchHistoryBinding((LinearLayout) rootView, layoutHistory,
                    recyclerViewHistory, tvClearHis);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
