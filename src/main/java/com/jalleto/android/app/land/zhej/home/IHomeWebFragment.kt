/*
 * Lets a host set or read an embedded web fragment's URL and ask it to go back.
 */
package com.jalleto.android.app.land.zhej.home

/**
 * 内置webFragment实现接口
 */
interface IHomeWebFragment {
    fun setUrl(url: String?)
    fun getUrl(): String?
    fun goBack(callback: (isFinish: Boolean) -> Unit)
}
