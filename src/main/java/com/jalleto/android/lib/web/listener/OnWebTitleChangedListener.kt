package com.jalleto.android.lib.web.listener

/**
 * 网页标题回调
 */
interface OnWebTitleChangedListener {
    /**
     * 标题改变时触发
     */
    fun receivedTitle(title: String?)
}
