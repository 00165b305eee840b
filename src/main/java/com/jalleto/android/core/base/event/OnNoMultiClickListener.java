/*
 * Ignores a click that comes within two seconds of the last accepted click on a view with the same
 * id. Accepted clicks record their time under that id and go to the subclass's onNoMultiClick.
 */
package com.jalleto.android.core.base.event;

import android.util.SparseArray;
import android.view.View;

/**
 * 防止连续快速点击的 View.OnClickListener
 */
public abstract class OnNoMultiClickListener implements View.OnClickListener {
    // 两次点击按钮的最小间隔
    private static final int MIN_CLICK_DELAY_TIME = 2000;
    // 最后点击 View 的时间数组
    private SparseArray<Long> lastClickViewArray = new SparseArray<>();

    @Override
    public final void onClick(final View view) {
        long currentTime = System.currentTimeMillis();
        // An id never seen before reads as -1, so the first click on any view always passes.
        if ((currentTime - lastClickViewArray.get(view.getId(), -1L)) > MIN_CLICK_DELAY_TIME) {
            lastClickViewArray.put(view.getId(), currentTime);
            onNoMultiClick(view);
        }
    }

    public abstract void onNoMultiClick(View view);
}
