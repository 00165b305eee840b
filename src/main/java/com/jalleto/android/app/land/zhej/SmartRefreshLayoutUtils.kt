/*
 * Sets static factories on SmartRefreshLayout, so every layout built afterwards gets a classic
 * header and footer made with its own context. Call this before the first such layout is created.
 */
package com.jalleto.android.app.land.zhej

import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 智能刷新全局设置
 */
object SmartRefreshLayoutUtils {
    /**
     * 设置全局的刷新头和加载尾（经典样式），之后创建的每个SmartRefreshLayout都使用它们
     */
    fun initSmartRefreshLayout() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
    }
}
