/*
 * Holds the factory interface that gives a RecyclerView its LayoutManager; the class itself cannot
 * be created.
 */
package com.jalleto.android.core.mvvm.bindingadapter.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表的LayoutManager
 */
public final class LayoutManagers {

    private LayoutManagers() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 为RecyclerView创建LayoutManager
     */
    public interface LayoutManagerFactory {
        /**
         * Receives the target RecyclerView, so the manager can be built with its context.
         */
        RecyclerView.LayoutManager create(RecyclerView recyclerView);
    }
}
