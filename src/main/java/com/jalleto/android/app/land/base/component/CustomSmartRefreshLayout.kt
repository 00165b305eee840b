/*
 * Extends the SmartRefreshLayout so callers can force it back to idle. resetStatus animates any
 * leftover content offset back to zero, then reports the None state.
 */
package com.jalleto.android.app.land.base.component

import android.content.Context
import android.util.AttributeSet

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState

/**
 * 可重置刷新状态的SmartRefreshLayout
 */
class CustomSmartRefreshLayout : SmartRefreshLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setTag("close egg")
    }

    /**
     * 重置状态
     */
    fun resetStatus() {
        // Each step runs only when needed, so calling this on an idle layout does nothing.
        if (mSpinner != 0) {
            mKernel.animSpinner(0)
        }
        if (mState != RefreshState.None) {
            notifyStateChanged(RefreshState.None)
        }
    }

}
