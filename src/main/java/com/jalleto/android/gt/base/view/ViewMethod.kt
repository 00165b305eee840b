/*
 * Provides view helpers: afterMeasured delays a block until the view has a size, and
 * calculateMenuCount sums menu counts from several sources in the background, pushing each menu's
 * count back to its source and the total to the caller.
 */
package com.jalleto.android.gt.base.view

import android.view.View
import android.view.ViewTreeObserver
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.system.entity.MenuInfo

/**
 * 自定义控件公共函数
 */
fun <T : View> T.afterMeasured(function: T.() -> Unit) {
    // Both dimensions at zero mean the view is not yet measured; the listener removes itself on
    // the first layout that has a size, so the block runs once.
    if (measuredWidth == 0 && measuredHeight == 0) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (measuredWidth > 0 || measuredHeight > 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    function(this@afterMeasured)
                }
            }
        })
    } else {
        function(this)
    }
}

/**
 * 异步计算gridView各项目的项目个数
 */
fun calculateMenuCount(function: (Int) -> Unit, vararg views: IMenuCountCallback) {
    // With no sources, 0 is delivered at once on the caller's thread, without a background task.
    if (views.isEmpty()) {
        function(0)
        return
    }
    ThreadRunUtils.doInThread({}, object : ThreadRunUtils.DoInBackground<Void, Any, Int>() {
        override fun doInBackground(vararg params: Void?): Int {
            var countTotal = 0
            views.forEach { view ->
                val visibleMenuList = view.getVisibleMenuList() ?: emptyList()
//                初始化计算方法
                val menuCountFun: ((MenuInfo) -> Int)? = view.getMenuCountFun()
                if (menuCountFun != null) {
                    visibleMenuList.forEach {
                        try {
                            val count = menuCountFun(it)
                            // Negative counts count as zero; for example, counts 3, -1 and 2 give
                            // 5.
                            countTotal += if (count > 0) count else 0
                            publishProgress(view, it, if (count > 0) count else 0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            return countTotal
        }
    }, {
        // Progress arrives as view, menu and count; any other shape is ignored.
        if (it.size == 3) {
            (it[0] as? IMenuCountCallback)?.run {
                (it[1] as? MenuInfo)?.run {
                    refreshDataView(this, it[2] as? Int ?: 0)
                }
            }
        }
    }, {
        function(it)
    }, {
        ToastUtils.showShortToast(AppData.getContext(), it.message)
    })
}
