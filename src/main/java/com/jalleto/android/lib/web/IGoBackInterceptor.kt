/*
 * Back-navigation hooks where true means the implementer handled the action itself; only goBack()
 * must be implemented, the callback variant does nothing by default, and both checks return false.
 */
package com.jalleto.android.lib.web

interface IGoBackInterceptor {
    /**
     * 返回键回退时调用
     * @return 返回true表示自行处理回退键，返回false默认由[IGWebLifeCycle]的具体实现类处理
     */
    fun goBack(): Boolean

    fun goBack(callback: (offset: Boolean) -> Unit) {
    }

    /**
     * [WebView.canGoBackOrForward]时调用
     * @return 返回true表示自行处理回退键，返回false默认由[IGWebLifeCycle]的具体实现类处理
     */
    fun canGoBackOrForward(steps: Int): Boolean = false

    /**
     * [WebView.canGoBack]时调用
     * @return 返回true表示自行处理回退键，返回false默认由[IGWebLifeCycle]的具体实现类处理
     */
    fun canGoBack(): Boolean = false
}
