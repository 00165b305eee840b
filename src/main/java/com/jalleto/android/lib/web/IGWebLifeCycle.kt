/*
 * Lifecycle hooks a web page container receives from its host, plus back-key handling from
 * IGoBackInterceptor.
 */
package com.jalleto.android.lib.web

interface IGWebLifeCycle : IGoBackInterceptor {
    /**
     * 用于初始化创建操作
     */
    fun onCreate()

    /**
     * 用于暂停web页面相关动作操作
     */
    fun onPause()

    /**
     * 用于恢复web页面相关动作操作
     */
    fun onResume()

    /**
     * 用于web页面销毁操作
     */
    fun onDestroy()
}
