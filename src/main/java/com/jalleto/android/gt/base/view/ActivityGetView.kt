/*
 * Lets a custom layout reach the screen hosting it and that screen's execute manager. A getter
 * supplied by the host wins. Otherwise the view walks its context chain back to a BaseActivity,
 * and it throws when an execute manager is needed but none is found.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.IExecuteManager

/**
 * 可获取所在页面的View：打开页面、申请权限等操作通过页面的执行管理器完成
 */
open class ActivityGetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * 宿主设置的执行管理器获取方法（如Fragment中使用时），未设置时从context所在的页面获取
     */
    var activityGet: (() -> IExecuteManager)? = null

    /**
     * 设置执行管理器获取方法
     */
    @JvmName("setActivityGetFun")
    fun setActivityGet(activityGet: () -> IExecuteManager) {
        this.activityGet = activityGet
    }

    /**
     * 所在页面，宿主未设置且context不是BaseActivity时为null
     */
    val activity: BaseActivity?
        get() {
            activityGet?.let {
                return it().activity
            }
            var ctx: Context? = context
            // The context may be a wrapper, such as a themed one around the activity. Base
            // contexts are therefore unwrapped until a BaseActivity turns up or a context that is
            // not a wrapper ends the chain.
            while (ctx is ContextWrapper) {
                if (ctx is BaseActivity) {
                    return ctx
                }
                ctx = ctx.baseContext
            }
            return null
        }

    /**
     * 执行管理器
     */
    val executeManager: IExecuteManager
        get() = activityGet?.invoke() ?: activity?.executeIntent
            ?: throw IllegalStateException("no BaseActivity for ${javaClass.simpleName}")
}
